/*
 * Holds the names sheet's views, passed in already found: a row layout for each kind of name, a
 * text view for the Russian, original and English names, a container for the alternative names, a
 * names container and one button. getRoot returns the ConstraintLayout root. Each of those three
 * names has both its row and its text, so a caller can set the text and show or hide the row
 * separately.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/** Binding of the title's names sheet: the Russian, original, English and alternative names rows. */
public final class ItemNamesBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final MaterialButton button;

    @NonNull
    public final LinearLayout layoutAlternativeName;

    @NonNull
    public final LinearLayout alternativeNamesContainer;

    @NonNull
    public final LinearLayout layoutEngName;

    @NonNull
    public final LinearLayout layoutOriginalName;

    @NonNull
    public final LinearLayout layoutRusName;

    @NonNull
    public final LinearLayout namesContainer;

    @NonNull
    public final TextView textViewEng;

    @NonNull
    public final TextView textViewOrig;

    @NonNull
    public final TextView textViewRus;

    /**
     * Stores the eleven views as given. Six parameters are LinearLayout (four row layouts and two
     * containers) and three are TextView, so a wrong argument order still compiles and binds the
     * wrong row or text.
     */
    public ItemNamesBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull MaterialButton button,
            @NonNull LinearLayout layoutAlternativeName,
            @NonNull LinearLayout alternativeNamesContainer,
            @NonNull LinearLayout layoutEngName,
            @NonNull LinearLayout layoutOriginalName,
            @NonNull LinearLayout layoutRusName,
            @NonNull LinearLayout namesContainer,
            @NonNull TextView textViewEng,
            @NonNull TextView textViewOrig,
            @NonNull TextView textViewRus) {
        this.rootLayout = rootLayout;
        this.button = button;
        this.layoutAlternativeName = layoutAlternativeName;
        this.alternativeNamesContainer = alternativeNamesContainer;
        this.layoutEngName = layoutEngName;
        this.layoutOriginalName = layoutOriginalName;
        this.layoutRusName = layoutRusName;
        this.namesContainer = namesContainer;
        this.textViewEng = textViewEng;
        this.textViewOrig = textViewOrig;
        this.textViewRus = textViewRus;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
