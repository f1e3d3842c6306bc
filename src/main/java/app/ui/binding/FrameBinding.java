/*
 * Wraps a single FrameLayout, which is both its only field and its root; it is built only through
 * the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class FrameBinding implements ViewBinding {

    public final FrameLayout frame;

    public FrameBinding(FrameLayout frame) {
        this.frame = frame;
    }

    @Override
    public View getRoot() {
        return this.frame;
    }
}
