package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;

/**
 * A row of a title, a summary and two buttons, which app.chapter.ui.BindingInflater's kind 3 builds by hand:
 * written from that call. No layout is written for it: the row's layout is reached only through NPFog.d.
 */
public final class TwoButtonBinding implements ViewBinding {
    public final LinearLayout root;
    public final MaterialButton buttonStart;
    public final MaterialButton buttonEnd;
    public final TextView text;
    public final TextView summary;

    public TwoButtonBinding(LinearLayout root, MaterialButton buttonStart, MaterialButton buttonEnd, TextView text, TextView summary) {
        this.root = root;
        this.buttonStart = buttonStart;
        this.buttonEnd = buttonEnd;
        this.text = text;
        this.summary = summary;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
