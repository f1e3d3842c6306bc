/*
 * Inflates a cover-style item layout with a ConstraintLayout root and keeps a FrameLayout, a
 * CoverImageView and five TextViews. inflate builds the tree unattached and checks nine children
 * by id in a fixed nested order. Two of those children are required but never stored. If every
 * check passes, the seven kept children and the cast root go to the constructor. Otherwise the
 * first missing child's resource name is reported through a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import np.NPFog;

import ru.zenvavo.ui.widgets.CoverImageView;

import androidx.viewbinding.ViewBinding;

/**
 * Fields are final and only the constructor sets them, so the binding never refreshes its
 * references after inflate.
 */
public final class CoverItemBinding implements ViewBinding {

    public final ConstraintLayout rootLayout;
    public final FrameLayout frameLayout;
    public final CoverImageView coverImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView authorText;
    public final TextView dateText;
    public final TextView countText;

    public CoverItemBinding(ConstraintLayout rootLayout, FrameLayout frameLayout, CoverImageView coverImage, TextView titleText, TextView subtitleText, TextView authorText, TextView dateText, TextView countText) {
        this.rootLayout = rootLayout;
        this.frameLayout = frameLayout;
        this.coverImage = coverImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.authorText = authorText;
        this.dateText = dateText;
        this.countText = countText;
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }

    /**
     * attachToRoot is false, so parent only provides LayoutParams and the caller attaches
     * getRoot() itself.
     */
    public static CoverItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(NPFog.d(2071641855), parent, false);
        // This FrameLayout is required for inflate to succeed but is not handed to the
        // constructor, so no field gives access to it.
        FrameLayout frameLayoutTop = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131362069);
        if (frameLayoutTop != null) {
            // The id looked up here differs from the first FrameLayout's; this second one is the
            // view stored in the frameLayout field.
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131362262);
            if (frameLayout != null) {
                CoverImageView coverImage = (CoverImageView) ViewBindings.findChildViewById(rootView, 2131362315);
                if (coverImage != null) {
                    // Like the first FrameLayout, this LinearLayout is only checked for presence
                    // and then dropped.
                    LinearLayout frameLayoutBottom = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131362479);
                    if (frameLayoutBottom != null) {
                        // The five TextViews are looked up in the order title, subtitle, author,
                        // date, count, so a layout lacking both title and count reports only the
                        // title.
                        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, 2131362878);
                        if (titleText != null) {
                            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, 2131362881);
                            if (subtitleText != null) {
                                TextView authorText = (TextView) ViewBindings.findChildViewById(rootView, 2131362944);
                                if (authorText != null) {
                                    TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, 2131362973);
                                    if (dateText != null) {
                                        TextView countText = (TextView) ViewBindings.findChildViewById(rootView, 2131362979);
                                        if (countText != null) {
                                            // Reached only when all nine lookups succeeded; the
                                            // root cast throws ClassCastException if the top
                                            // element is not a ConstraintLayout.
                                            return new CoverItemBinding((ConstraintLayout) rootView, frameLayout, coverImage, titleText, subtitleText, authorText, dateText, countText);
                                        }
                                        // The throws unwind in reverse lookup order, each naming
                                        // the id whose check failed at that depth.
                                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362979)));
                                    }
                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362973)));
                                }
                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362944)));
                            }
                            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362881)));
                        }
                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362878)));
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362479)));
                }
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362315)));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362262)));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362069)));

    }
}
