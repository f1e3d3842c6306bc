/*
 * Binds the similar-title sheet's root and eleven child views. inflate creates the layout
 * detached, adds it to a parent when asked and passes the root to the private constructor, which
 * finds each child with findViewById. Unlike the bindings that use ViewBindings, a missing id is
 * not reported; the matching field is simply null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.zenvavo.R;

/**
 * The sheet that adds a similar title (similar_rules, app.comments4.SimilarRulesFragment): the
 * picked title, the three reasons to check, the row accepting the rules and the add and cancel
 * buttons.
 */
public final class SimilarRulesBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView imageView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final LinearLayout linearLayoutCheckboxes;
    public final AppCompatCheckBox checkBox1;
    public final AppCompatCheckBox checkBox2;
    public final AppCompatCheckBox checkBox3;
    public final LinearLayout rowAcceptAdding;
    public final AppCompatCheckBox acceptAddingSimilar;
    public final MaterialButton buttonAdd;
    public final MaterialButton buttonCancel;

    /**
     * Private, so only inflate can build an instance, and every instance wraps a view inflated
     * from similar_rules.
     */
    private SimilarRulesBinding(LinearLayout root) {
        this.root = root;
        // findViewById searches the whole subtree under root, and its generic result is cast to
        // the field's type on assignment. A view of another class under this id fails with
        // ClassCastException.
        this.imageView = root.findViewById(R.id.image_view);
        this.titleText = root.findViewById(R.id.title_text);
        this.subtitleText = root.findViewById(R.id.subtitle_text);
        this.linearLayoutCheckboxes = root.findViewById(R.id.linear_layout_checkboxes);
        this.checkBox1 = root.findViewById(R.id.check_box_1);
        this.checkBox2 = root.findViewById(R.id.check_box_2);
        this.checkBox3 = root.findViewById(R.id.check_box_3);
        this.rowAcceptAdding = root.findViewById(R.id.row_accept_adding);
        this.acceptAddingSimilar = root.findViewById(R.id.accept_adding_similar);
        this.buttonAdd = root.findViewById(R.id.button_add);
        this.buttonCancel = root.findViewById(R.id.button_cancel);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * parent may be null only when attachToParent is false. With true and a null parent, addView
     * throws NullPointerException.
     */
    public static SimilarRulesBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.similar_rules, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // A layout whose root is not a LinearLayout fails this cast.
        return new SimilarRulesBinding((LinearLayout) view);
    }
}
