/*
 * Holds the summary card's twelve views in final fields, filled only by the constructor from views
 * the factory has already found. The class itself looks nothing up and checks nothing, and getRoot
 * returns the root as a plain View.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import ru.zenvavo.ui.widgets.NonScrollingTextView;

/**
 * A media summary card: three buttons, the cover in its frame, the description and four text
 * lines, the last one the votes. Built by ViewBindingFactory (kind 0), which looks the views up.
 */
public final class ButtonsBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final MaterialButton button1;
    public final MaterialButton button2;
    public final MaterialButton button3;
    public final FrameLayout frameLayout;
    public final ShapeableImageView imageView;
    public final LinearLayout linearLayout;
    public final NonScrollingTextView textViewDescription;
    public final TextView textView2;
    public final TextView textView3;
    public final TextView textView4;
    public final TextView textViewVotes;

    /**
     * Arguments go to fields by position. The three buttons and the four plain TextViews each
     * share a type, so the order button1, button2, button3 and textView2, textView3, textView4,
     * textViewVotes is kept only by the caller. textViewDescription is typed as the app's
     * NonScrollingTextView, so only that kind of view fits there.
     */
    public ButtonsBinding(LinearLayout rootView, MaterialButton button1, MaterialButton button2, MaterialButton button3, FrameLayout frameLayout, ShapeableImageView imageView, LinearLayout linearLayout, NonScrollingTextView textViewDescription, TextView textView2, TextView textView3, TextView textView4, TextView textViewVotes) {
        this.rootView = rootView;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.frameLayout = frameLayout;
        this.imageView = imageView;
        this.linearLayout = linearLayout;
        this.textViewDescription = textViewDescription;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textViewVotes = textViewVotes;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
