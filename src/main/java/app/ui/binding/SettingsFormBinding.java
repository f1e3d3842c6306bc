/*
 * One binding class covers four layouts, told apart by layoutVariant. Constructors 0 to 2 take a
 * NestedScrollView root and constructor 3 takes a ConstraintLayout. Each constructor maps its own
 * widgets onto the shared fields, so a field's concrete type depends on which constructor ran.
 * getRoot casts root back to the matching type. inflate only ever produces variant 2. It tracks
 * the id being searched in a single variable so that one throw at the end can report whichever
 * lookup failed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import ru.zenvavo.ui.widgets.color.ColorHueSlider;
import ru.zenvavo.ui.widgets.color.ColorPickerView;
import ru.zenvavo.ui.widgets.edittext.LibEditText;

import androidx.viewbinding.ViewBinding;

public final class SettingsFormBinding implements ViewBinding {

    // Which constructor built this binding; decides the type of the root view.
    public final int layoutVariant;
    /**
     * Shared fields change meaning per variant: contentView is a ColorPickerView in 0, a
     * LinearLayout in 1, a LibEditText in 2 and a TextView in 3, so callers must know the variant
     * before casting.
     */
    public final ViewGroup root;
    public final MaterialButton confirmButton;
    /**
     * Declared as View because variant 3 stores an ImageView here and a LinearProgressIndicator in
     * secondaryButton, where the other variants store MaterialButtons.
     */
    public final View actionButton;
    public final LinearLayout contentLayout;
    public final View secondaryButton;
    public final TextView titleText;
    public final View contentView;
    public final View detailsView;
    public final View extraView;

    /** contentView as the colour picker's confirm (DispatchingClickListener 3) reads it: variant 0's colour picker. */
    public View getColorPicker() {
        return contentView;
    }

    /**
     * Variant 0: the colour picker goes to contentView, the EditText to detailsView and the hue
     * slider to extraView.
     */
    public SettingsFormBinding(NestedScrollView nestedScrollView, MaterialButton confirmButton, MaterialButton actionButton, MaterialButton confirmButton2, ColorPickerView colorPickerView, EditText editText, ColorHueSlider colorHueSlider, LinearLayout contentLayout, TextView titleText) {
        this.layoutVariant = 0;
        this.root = nestedScrollView;
        this.confirmButton = confirmButton;
        this.actionButton = actionButton;
        this.secondaryButton = confirmButton2;
        this.contentView = colorPickerView;
        this.detailsView = editText;
        this.extraView = colorHueSlider;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
    }

    /**
     * Variant 1: the second LinearLayout goes to contentView, the RadioGroup to detailsView and
     * the second TextView to extraView.
     */
    public SettingsFormBinding(NestedScrollView nestedScrollView, MaterialButton confirmButton, MaterialButton actionButton, MaterialButton confirmButton2, LinearLayout contentLayout, LinearLayout contentLayout2, RadioGroup radioGroup, TextView titleText, TextView titleText2) {
        this.layoutVariant = 1;
        this.root = nestedScrollView;
        this.confirmButton = confirmButton;
        this.actionButton = actionButton;
        this.secondaryButton = confirmButton2;
        this.contentLayout = contentLayout;
        this.contentView = contentLayout2;
        this.detailsView = radioGroup;
        this.titleText = titleText;
        this.extraView = titleText2;
    }

    /**
     * Variant 2, the only one inflate builds: the LibEditText goes to contentView and the second
     * and third TextViews to detailsView and extraView.
     */
    public SettingsFormBinding(NestedScrollView nestedScrollView, MaterialButton confirmButton, MaterialButton actionButton, MaterialButton confirmButton2, LibEditText libEditText, LinearLayout contentLayout, TextView titleText, TextView titleText2, TextView titleText3) {
        this.layoutVariant = 2;
        this.root = nestedScrollView;
        this.confirmButton = confirmButton;
        this.actionButton = actionButton;
        this.secondaryButton = confirmButton2;
        this.contentView = libEditText;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.detailsView = titleText2;
        this.extraView = titleText3;
    }

    /**
     * Variant 3 has a ConstraintLayout root and only one MaterialButton; contentView, detailsView
     * and extraView hold TextViews, and the second LinearLayout argument is not stored.
     */
    public SettingsFormBinding(ConstraintLayout layoutAutoCompleteTextView, MaterialButton confirmButton, MaterialButton actionButton, ImageView imageView, LinearLayout contentLayout, LinearLayout contentLayout2, LinearProgressIndicator linearProgressIndicator, TextView titleText, TextView titleText2, TextView titleText3, TextView titleText4) {
        this.layoutVariant = 3;
        this.root = layoutAutoCompleteTextView;
        this.confirmButton = confirmButton;
        this.actionButton = imageView;
        this.secondaryButton = linearProgressIndicator;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.contentView = titleText2;
        this.detailsView = titleText3;
        this.extraView = titleText4;
    }

    @Override
    public View getRoot() {
        // Cases 0 to 2 all return the NestedScrollView; any other value is treated as the
        // ConstraintLayout root of variant 3.
        switch (this.layoutVariant) {
            case 0:
                return (NestedScrollView) this.root;
            case 1:
                return (NestedScrollView) this.root;
            case 2:
                return (NestedScrollView) this.root;
            default:
                return (ConstraintLayout) this.root;
        }
    }

    /**
     * There is no parent parameter: inflating with a null parent means no container supplies
     * LayoutParams, so the root's own layout attributes take effect only once the caller adds it
     * somewhere.
     */
    public static SettingsFormBinding inflate(LayoutInflater inflater) {
        int layoutRes = 2131558476;
        View rootView = inflater.inflate(layoutRes, (ViewGroup) null, false);
        // id is reassigned before each lookup so that when a check fails it still holds the id
        // just searched; if the details TextView is missing, id is 2131362965 when control falls
        // through to the throw.
        int id = 2131361944;
        MaterialButton confirmButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (confirmButton != null) {
            id = 2131361950;
            MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton != null) {
                id = 2131361980;
                MaterialButton secondaryButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (secondaryButton != null) {
                    id = 2131362204;
                    LibEditText editText = (LibEditText) ViewBindings.findChildViewById(rootView, id);
                    if (editText != null) {
                        id = 2131362412;
                        LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (contentLayout != null) {
                            id = 2131362848;
                            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (titleText != null) {
                                id = 2131362965;
                                TextView detailsText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (detailsText != null) {
                                    id = 2131362973;
                                    TextView extraText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (extraText != null) {
                                        // Reached only when all eight lookups succeed; it uses the
                                        // variant 2 constructor and casts the root to
                                        // NestedScrollView.
                                        return new SettingsFormBinding((NestedScrollView) rootView, confirmButton, actionButton, secondaryButton, editText, contentLayout, titleText, detailsText, extraText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // A single throw serves every failed check, because id always holds the value of the
        // lookup that returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
