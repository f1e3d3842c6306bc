/*
 * Holds the queue-buttons row and its two MaterialButtons, made either by the constructor or by
 * inflate. inflate inflates item_queue_buttons without attaching it to parent, so the caller adds
 * the returned root itself. It looks the buttons up by id in turn and builds a binding only when
 * both are found; otherwise it throws. getRoot hands back the LinearLayout that the layout's root
 * is cast to.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.zenvavo.R;

/** The per-title download queue's button row: the options button and the cancel button. */
public final class ButtonsBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final MaterialButton materialButton;
    public final MaterialButton materialButton2;

    public ButtonsBinding(LinearLayout rootView, MaterialButton materialButton, MaterialButton materialButton2) {
        this.rootView = rootView;
        this.materialButton = materialButton;
        this.materialButton2 = materialButton2;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    /** Not attached to parent; the first missing view is named in the exception. */
    public static ButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_queue_buttons, parent, false);
        int id = R.id.material_button;
        MaterialButton materialButton = ViewBindings.findChildViewById(view, id);
        if (materialButton != null) {
            // id is reassigned before each lookup so the throw below names the view that failed:
            // if material_button_2 is absent, id still holds material_button_2 when the exception
            // is built.
            id = R.id.material_button_2;
            MaterialButton materialButton2 = ViewBindings.findChildViewById(view, id);
            if (materialButton2 != null) {
                // The cast relies on the layout's root being a LinearLayout; any other root type
                // fails here with a ClassCastException.
                return new ButtonsBinding((LinearLayout) view, materialButton, materialButton2);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
