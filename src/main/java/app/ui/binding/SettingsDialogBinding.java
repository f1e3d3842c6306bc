/*
 * Groups the sheet's scroll root, create button, three checkboxes, cancel row and info text into
 * final fields. Nothing here inflates or searches for views: the constructor stores the seven
 * references as given, and getRoot returns the NestedScrollView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * The collection settings sheet's views (app.dialog.SettingsDialogFragment looks them up in the
 * layout it inflates through NPFog.d, in this order).
 */
public final class SettingsDialogBinding implements ViewBinding {
    public final NestedScrollView root;
    public final MaterialButton buttonCreate;
    public final MaterialCheckBox checkAdult;
    public final MaterialCheckBox checkInteractive;
    public final MaterialCheckBox checkSpoilers;
    public final LinearLayout layoutCancel;
    public final TextView textViewCreateInfo;

    /**
     * The three checkboxes share one type, so passing two of them in swapped order still compiles.
     * The mistake would only show up as the wrong setting being read or written.
     */
    public SettingsDialogBinding(NestedScrollView root, MaterialButton buttonCreate, MaterialCheckBox checkAdult,
                                 MaterialCheckBox checkInteractive, MaterialCheckBox checkSpoilers,
                                 LinearLayout layoutCancel, TextView textViewCreateInfo) {
        this.root = root;
        this.buttonCreate = buttonCreate;
        this.checkAdult = checkAdult;
        this.checkInteractive = checkInteractive;
        this.checkSpoilers = checkSpoilers;
        this.layoutCancel = layoutCancel;
        this.textViewCreateInfo = textViewCreateInfo;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
