package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * The media list's filter row: the filter and type buttons and the sort block with its label.
 * Built by ViewBindingFactory (kind 2), which looks the views up.
 */
public final class ActionBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final MaterialButton buttonFilter;
    public final MaterialButton buttonType;
    public final LinearLayout buttonSort;
    public final TextView textSort;

    public ActionBinding(LinearLayout rootView, MaterialButton buttonFilter, MaterialButton buttonType, LinearLayout buttonSort, TextView textSort) {
        this.rootView = rootView;
        this.buttonFilter = buttonFilter;
        this.buttonType = buttonType;
        this.buttonSort = buttonSort;
        this.textSort = textSort;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
