package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/** Views of the rules item, built by hand in LayoutInflaterFactory (kind 2). */
public final class RulesItemBinding implements ViewBinding {

    public final ConstraintLayout rootView;
    public final MaterialButton buttonPrimary;
    public final MaterialButton buttonSecondary;
    public final TextView textViewTitle;
    public final TextView textViewCounter;
    public final TextView textViewSize;
    /**
     * The header (its sort: ClickHandler 2, BindingAction 23's text) and the rules text that the comments' header
     * row's set-up (PopupMenuHandler's last kind) reads: the counter and size views, the two that nothing else reads
     * (a guess which is which).
     */
    public final TextView layoutHeader;
    public final TextView textViewRules;
    /** The header as the order popup (ClickHandler 2) anchors itself on it. */
    public final TextView buttonSort;

    public RulesItemBinding(ConstraintLayout rootView, MaterialButton buttonPrimary, MaterialButton buttonSecondary,
            TextView textViewTitle, TextView textViewCounter, TextView textViewSize) {
        this.rootView = rootView;
        this.buttonPrimary = buttonPrimary;
        this.buttonSecondary = buttonSecondary;
        this.textViewTitle = textViewTitle;
        this.textViewCounter = textViewCounter;
        this.textViewSize = textViewSize;
        this.layoutHeader = textViewCounter;
        this.textViewRules = textViewSize;
        this.buttonSort = textViewCounter;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
