/*
 * Inflates a card-like layout with a ConstraintLayout root, a MaterialButton, a
 * ShapeableImageView, two LinearLayouts and a TextView. inflate creates the tree unattached and
 * looks up the five children in a fixed sequence. It hands them, with the cast root, to the
 * constructor. The first child not found stops the sequence with a NullPointerException carrying
 * that id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import np.NPFog;

import androidx.viewbinding.ViewBinding;

public final class CardActionBinding implements ViewBinding {

    public final ConstraintLayout rootLayout;
    public final MaterialButton actionButton;
    public final ShapeableImageView imageView;
    public final LinearLayout leftLayout;
    public final LinearLayout rightLayout;
    public final TextView titleText;

    public CardActionBinding(ConstraintLayout rootLayout, MaterialButton actionButton, ShapeableImageView imageView, LinearLayout leftLayout, LinearLayout rightLayout, TextView titleText) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.imageView = imageView;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }

    /**
     * Lookup order is button, image, left layout, right layout, title; if only the title were
     * missing, all four earlier checks would pass and the message would name the title's id.
     */
    public static CardActionBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(NPFog.d(2071641787), parent, false);
        MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, 2131361972);
        if (actionButton != null) {
            ShapeableImageView imageView = (ShapeableImageView) ViewBindings.findChildViewById(rootView, 2131362315);
            if (imageView != null) {
                // The local names frameLayoutLeft and frameLayoutRight hold LinearLayouts, which
                // end up in the leftLayout and rightLayout fields respectively.
                LinearLayout frameLayoutLeft = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131362472);
                if (frameLayoutLeft != null) {
                    LinearLayout frameLayoutRight = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131362509);
                    if (frameLayoutRight != null) {
                        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, 2131362848);
                        if (titleText != null) {
                            // Casting the root to ConstraintLayout throws ClassCastException if
                            // the layout's top element is a different type.
                            return new CardActionBinding((ConstraintLayout) rootView, actionButton, imageView, frameLayoutLeft, frameLayoutRight, titleText);
                        }
                        // The throws run in reverse lookup order, each matching the null check at
                        // its own nesting depth.
                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362848)));
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362509)));
                }
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362472)));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362315)));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131361972)));
    }
}
