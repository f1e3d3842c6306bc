/*
 * Gathers the rating dialog's apply and cancel buttons, close area, rate frame, star row and score
 * text into final fields, set once through the constructor after the dialog has found them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Binding of the rating dialog (RatingDialogFragment), whose layout is reached only through
 * NPFog.d: the dialog inflates it and looks up these views itself.
 */
public final class RatingDialogBinding implements ViewBinding {

    /**
     * Unlike the other fields the root is private, so outside code reaches it only through
     * getRoot, which returns it typed as a plain View.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton buttonApply;

    @NonNull
    public final MaterialButton buttonCancel;

    @NonNull
    public final LinearLayout layoutClose;

    @NonNull
    public final FrameLayout frameRate;

    @NonNull
    public final LinearLayout layoutStars;

    @NonNull
    public final TextView textScore;

    public RatingDialogBinding(
            @NonNull LinearLayout rootView,
            @NonNull MaterialButton buttonApply,
            @NonNull MaterialButton buttonCancel,
            @NonNull LinearLayout layoutClose,
            @NonNull FrameLayout frameRate,
            @NonNull LinearLayout layoutStars,
            @NonNull TextView textScore) {
        this.rootView = rootView;
        this.buttonApply = buttonApply;
        this.buttonCancel = buttonCancel;
        this.layoutClose = layoutClose;
        this.frameRate = frameRate;
        this.layoutStars = layoutStars;
        this.textScore = textScore;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
