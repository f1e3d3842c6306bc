/*
 * Keeps a ConstraintLayout root, a LibChipGroup and a TextView in final fields, and getRoot
 * returns the root so the three can be handled as one view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.zenvavo.ui.widgets.LibChipGroup;

public final class ChipGroupBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final LibChipGroup chipGroup;

    @NonNull
    public final TextView emptyText;

    /**
     * There is no inflate method here, so every instance comes from this sole constructor, which
     * stores its arguments without any check.
     */
    public ChipGroupBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull LibChipGroup chipGroup,
            @NonNull TextView emptyText) {
        this.rootLayout = rootLayout;
        this.chipGroup = chipGroup;
        this.emptyText = emptyText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
