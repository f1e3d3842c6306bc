/*
 * Inflates a list-item layout with a ConstraintLayout root and keeps an avatar ShapeableImageView,
 * an icon ImageView, a LinearLayout and four TextViews. inflate builds the tree without attaching
 * it and checks eight children by id, one after another. Each check runs only after the previous
 * child was found. A NullPointerException carrying the resource name of the first missing id ends
 * the process. On success the children and the cast root go to the constructor, and getRoot
 * returns that root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.imageview.ShapeableImageView;

import np.NPFog;

import androidx.viewbinding.ViewBinding;

/**
 * Fields are final and filled only by the constructor; the binding holds references and performs
 * no lookups after construction.
 */
public final class AvatarItemBinding implements ViewBinding {

    public final ConstraintLayout rootLayout;
    public final ShapeableImageView avatarImage;
    public final ImageView iconImage;
    public final LinearLayout contentLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView timeText;
    public final TextView statusText;

    public AvatarItemBinding(ConstraintLayout rootLayout, ShapeableImageView avatarImage, ImageView iconImage, LinearLayout contentLayout, TextView titleText, TextView subtitleText, TextView timeText, TextView statusText) {
        this.rootLayout = rootLayout;
        this.avatarImage = avatarImage;
        this.iconImage = iconImage;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
        this.statusText = statusText;
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }

    /**
     * parent is used only to build LayoutParams because attachToRoot is false; adding the returned
     * root to a container is up to the caller.
     */
    public static AvatarItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(NPFog.d(2071641852), parent, false);
        // This FrameLayout must exist or inflate throws, yet it is not passed to the constructor
        // and no field keeps it, so it acts purely as a required-presence check.
        FrameLayout frameLayoutTop = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131362257);
        if (frameLayoutTop != null) {
            // From here on, every lookup is nested in the one before, so if several views are
            // absent only the earliest in this order is reported.
            ShapeableImageView avatarImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, 2131362315);
            if (avatarImage != null) {
                ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131362343);
                if (iconImage != null) {
                    LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131362501);
                    if (contentLayout != null) {
                        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, 2131362848);
                        if (titleText != null) {
                            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, 2131362891);
                            if (subtitleText != null) {
                                TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, 2131362928);
                                if (timeText != null) {
                                    TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, 2131362963);
                                    if (statusText != null) {
                                        // Reached only when all eight lookups succeeded; casting
                                        // the root to ConstraintLayout throws ClassCastException
                                        // if the layout's top element is of another type.
                                        return new AvatarItemBinding((ConstraintLayout) rootView, avatarImage, iconImage, contentLayout, titleText, subtitleText, timeText, statusText);
                                    }
                                    // The throws unwind in reverse lookup order, each naming the
                                    // id whose check failed at that depth.
                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362963)));
                                }
                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362928)));
                            }
                            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362891)));
                        }
                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362848)));
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362501)));
                }
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362343)));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362315)));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362257)));
    }
}
