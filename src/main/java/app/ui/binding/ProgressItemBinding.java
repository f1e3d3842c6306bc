/*
 * Binds an already inflated row whose LinearLayout root holds two MaterialButtons, a CheckBox, a
 * FrameLayout, an ImageView, a LinearLayout, a CircularProgressIndicator, four TextViews and one
 * plain View. Unlike most bindings here it has no inflate method; bind takes a root view the
 * caller has already created. bind looks up the twelve children in a fixed nested order and passes
 * them, with the cast root, to the constructor. The first absent child ends bind with a
 * NullPointerException naming that id's resource. Several constructor parameters are stored under
 * fields with different names, so the parameter list is the reliable guide to argument order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import androidx.viewbinding.ViewBinding;

public final class ProgressItemBinding implements ViewBinding {

    public final LinearLayout rootLayout;
    public final MaterialButton buttonBookmark;
    public final MaterialButton secondaryButton;
    public final CheckBox checkbox;
    public final FrameLayout frameProgress;
    public final ImageView imageViewLocal;
    public final LinearLayout layoutLabel;
    public final CircularProgressIndicator progressIndicator;
    public final TextView textView;
    public final TextView textViewDate;
    public final TextView valueText;
    public final TextView textViewModeration;
    /**
     * Typed as plain View because bind applies no widget-specific cast to it, so any view with
     * that id fills this field.
     */
    public final View footerView;

    /**
     * Parameter-to-field mapping: primaryButton to buttonBookmark, frameLayout to frameProgress,
     * iconImage to imageViewLocal, contentLayout to layoutLabel, titleText to textView,
     * subtitleText to textViewDate and statusText to textViewModeration; the other parameters keep
     * their names.
     */
    public ProgressItemBinding(LinearLayout rootLayout, MaterialButton primaryButton, MaterialButton secondaryButton, CheckBox checkBox, FrameLayout frameLayout, ImageView iconImage, LinearLayout contentLayout, CircularProgressIndicator progressIndicator, TextView titleText, TextView subtitleText, TextView valueText, TextView statusText, View footerView) {
        this.rootLayout = rootLayout;
        this.buttonBookmark = primaryButton;
        this.secondaryButton = secondaryButton;
        this.checkbox = checkBox;
        this.frameProgress = frameLayout;
        this.imageViewLocal = iconImage;
        this.layoutLabel = contentLayout;
        this.progressIndicator = progressIndicator;
        this.textView = titleText;
        this.textViewDate = subtitleText;
        this.valueText = valueText;
        this.textViewModeration = statusText;
        this.footerView = footerView;
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }

    /**
     * Nothing is inflated or attached here; rootView must be the layout's LinearLayout root, since
     * the success path casts it, and a different root type fails with ClassCastException only
     * after all twelve lookups pass.
     */
    public static ProgressItemBinding bind(View rootView) {
        // Each lookup sits inside the previous one's null check, so if both the secondary button
        // and the footer were missing, only the secondary button's id would be reported.
        MaterialButton primaryButton = (MaterialButton) ViewBindings.findChildViewById(rootView, 2131361947);
        if (primaryButton != null) {
            MaterialButton secondaryButton = (MaterialButton) ViewBindings.findChildViewById(rootView, 2131361982);
            if (secondaryButton != null) {
                CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(rootView, 2131362092);
                if (checkBox != null) {
                    // Stored in the frameProgress field.
                    FrameLayout frameLayoutTop = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131362270);
                    if (frameLayoutTop != null) {
                        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131362334);
                        if (iconImage != null) {
                            // Stored in the layoutLabel field.
                            LinearLayout frameLayoutBottom = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131362418);
                            if (frameLayoutBottom != null) {
                                CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, 2131362676);
                                if (progressIndicator != null) {
                                    TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, 2131362848);
                                    if (titleText != null) {
                                        TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, 2131362895);
                                        if (subtitleText != null) {
                                            TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, 2131362932);
                                            if (valueText != null) {
                                                TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, 2131362935);
                                                if (statusText != null) {
                                                    // The footer is still required; leaving it out of
                                                    // the layout makes bind throw even though no
                                                    // specific view type is expected.
                                                    View footerView = ViewBindings.findChildViewById(rootView, 2131363066);
                                                    if (footerView != null) {
                                                        // Reached only when all twelve children were found;
                                                        // the argument order must follow the constructor's
                                                        // parameters, not the field declaration order.
                                                        return new ProgressItemBinding((LinearLayout) rootView, primaryButton, secondaryButton, checkBox, frameLayoutTop, iconImage, frameLayoutBottom, progressIndicator, titleText, subtitleText, valueText, statusText, footerView);
                                                    }
                                                    // The throws run in reverse lookup order, each
                                                    // naming the id checked at its own depth through
                                                    // getResourceName.
                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131363066)));
                                                }
                                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362935)));
                                            }
                                            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362932)));
                                        }
                                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362895)));
                                    }
                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362848)));
                                }
                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362676)));
                            }
                            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362418)));
                        }
                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362334)));
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362270)));
                }
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362092)));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131361982)));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131361947)));
    }
}
