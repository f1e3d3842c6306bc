package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Has no inflate method: ViewInflater looks the views up and builds it. The LinearLayout is the root.
 */
public final class ButtonLayoutBinding implements ViewBinding {

    public final LinearLayout rootLayout;
    public final MaterialButton innerCard;
    public final TextView trendingText;

    public ButtonLayoutBinding(LinearLayout rootLayout, MaterialButton innerCard, TextView trendingText) {
        this.rootLayout = rootLayout;
        this.innerCard = innerCard;
        this.trendingText = trendingText;
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
