/*
 * Groups a LinearLayout root with a ShapeableImageView and a TextView. With no inflate or bind
 * method, callers pass in views they have already looked up, and getRoot returns the LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;

public final class ImageTextBinding implements ViewBinding {

    public final LinearLayout rootLayout;
    public final ShapeableImageView imageView;
    public final TextView titleText;

    public ImageTextBinding(LinearLayout rootLayout, ShapeableImageView imageView, TextView titleText) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
