/*
 * Holds a header text and four column containers, all found by the caller and passed in. getRoot
 * returns the root LinearLayout that contains them, and the class does no inflation or lookup
 * itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Binding of the people-in-lists item: the header and four index-aligned columns (names, bars, percents, counts). */
public final class ItemBindingPeople implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout barContainer;

    @NonNull
    public final LinearLayout countContainer;

    @NonNull
    public final LinearLayout namesContainer;

    @NonNull
    public final LinearLayout percentContainer;

    @NonNull
    public final TextView headerText;

    /**
     * Stores the arguments as given, with no checks. Four parameters share the LinearLayout type,
     * so passing two containers in the wrong order still compiles and fills the wrong column.
     */
    public ItemBindingPeople(
            @NonNull LinearLayout rootLayout,
            @NonNull LinearLayout barContainer,
            @NonNull LinearLayout countContainer,
            @NonNull LinearLayout namesContainer,
            @NonNull LinearLayout percentContainer,
            @NonNull TextView headerText) {
        this.rootLayout = rootLayout;
        this.barContainer = barContainer;
        this.countContainer = countContainer;
        this.namesContainer = namesContainer;
        this.percentContainer = percentContainer;
        this.headerText = headerText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
