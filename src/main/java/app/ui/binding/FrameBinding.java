package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import L0.a_2;

/**
 * Binding whose only view, the FrameLayout, is also its root.
 */
public final class FrameBinding implements a_2 {

    public final FrameLayout frame;

    public FrameBinding(FrameLayout frame) {
        this.frame = frame;
    }

    @Override
    public View b() {
        return this.frame;
    }
}
