/*
 * Inflates sheet_sources, adds it to parent when asked, and wraps the root LinearLayout together
 * with its RadioGroup and confirm button.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.zenvavo.R;

/** The sources sheet (sheet_sources): the list of sources and the confirm button. */
public final class SheetSourcesBinding implements ViewBinding {
    public final LinearLayout root;

    public final RadioGroup radioSources;

    public final MaterialButton buttonConfirm;

    public SheetSourcesBinding(LinearLayout root, RadioGroup radioSources, MaterialButton buttonConfirm) {
        this.root = root;
        this.radioSources = radioSources;
        this.buttonConfirm = buttonConfirm;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static SheetSourcesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.sheet_sources, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(view);
        }
        // findViewById searches view itself and its descendants, and returns null when no view has
        // the id; that null is stored as it is. The casts throw only when a view with the id is of
        // another class.
        return new SheetSourcesBinding((LinearLayout) view,
                (RadioGroup) view.findViewById(R.id.radioSources),
                (MaterialButton) view.findViewById(R.id.buttonConfirm));
    }
}
