/*
 * Collects a form's cancel and submit buttons, comment input, three layouts, progress indicator
 * and four texts into final fields; the caller finds them and passes them to the constructor once,
 * and the binding adds no behaviour of its own.
 */
package app.ui.binding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/** The report dialog's views (AuthDialogFragment looks them up and builds this). */
public final class ReasonBinding implements ViewBinding {
    public final NestedScrollView root;

    public final MaterialButton buttonCancel;

    public final MaterialButton buttonSubmit;

    public final EditText comment;

    public final LinearLayout layoutContent;

    public final LinearLayout layoutClose;

    public final LinearLayout layoutFormReason;

    public final CircularProgressIndicator progressBar;

    public final TextView textViewLogin;

    public final TextView textViewDesc;

    public final TextView textViewHint;

    public final TextView textViewReason;

    /**
     * Arguments are stored unchecked in parameter order; the three LinearLayouts and the four
     * TextViews are each interchangeable by type, so the compiler cannot catch two of them passed
     * in swapped positions.
     */
    public ReasonBinding(NestedScrollView root, MaterialButton buttonCancel, MaterialButton buttonSubmit, EditText comment,
                         LinearLayout layoutContent, LinearLayout layoutClose, LinearLayout layoutFormReason,
                         CircularProgressIndicator progressBar, TextView textViewLogin, TextView textViewDesc,
                         TextView textViewHint, TextView textViewReason) {
        this.root = root;
        this.buttonCancel = buttonCancel;
        this.buttonSubmit = buttonSubmit;
        this.comment = comment;
        this.layoutContent = layoutContent;
        this.layoutClose = layoutClose;
        this.layoutFormReason = layoutFormReason;
        this.progressBar = progressBar;
        this.textViewLogin = textViewLogin;
        this.textViewDesc = textViewDesc;
        this.textViewHint = textViewHint;
        this.textViewReason = textViewReason;
    }

    /**
     * getRoot returns the NestedScrollView typed as such, so the caller can use it without a cast.
     */
    @Override
    public NestedScrollView getRoot() {
        return root;
    }
}
