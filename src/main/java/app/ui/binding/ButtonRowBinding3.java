/*
 * Stores the title row's four views and its root in final fields set by the constructor, and
 * returns the LinearLayout root typed as such.
 */
package app.ui.binding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/** The collection editor's block title row: the title's field and its delete, down and up buttons. */
public final class ButtonRowBinding3 implements ViewBinding {

    public final LinearLayout rootView;
    public final MaterialButton buttonDelete;
    public final MaterialButton buttonDown;
    public final MaterialButton buttonUp;
    public final TextInputEditText labelText;

    /**
     * The three buttons share a type and bind by position only: delete, then down, then up.
     * Swapping two still compiles and wires the wrong button.
     */
    public ButtonRowBinding3(LinearLayout rootView, MaterialButton buttonDelete, MaterialButton buttonDown,
            MaterialButton buttonUp, TextInputEditText labelText) {
        this.rootView = rootView;
        this.buttonDelete = buttonDelete;
        this.buttonDown = buttonDown;
        this.buttonUp = buttonUp;
        this.labelText = labelText;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
