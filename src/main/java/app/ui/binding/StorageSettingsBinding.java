/*
 * Binds the storage sheet's root and nine child views. inflate creates sheet_storage_settings
 * detached, attaches it if asked and hands its root to the private constructor. The constructor
 * resolves each child by id under that root. Any id that is not found leaves its field null rather
 * than failing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import ru.zenvavo.R;

/**
 * The download-location sheet (sheet_storage_settings): the internal storage row and the SD card
 * row, each with its used and free space, the divider between them and the row that clears the
 * chosen location.
 */
public final class StorageSettingsBinding implements ViewBinding {
    public final LinearLayout root;
    public final LinearLayout layoutInternal;
    public final TextView textInternalSize;
    public final TextView textInternalFreeSpace;
    /**
     * Typed as a plain View, so only View methods are available without a cast.
     */
    public final View view;
    public final LinearLayout layoutExternal;
    public final TextView textExternalTitle;
    public final TextView textExternalSize;
    public final TextView textExternalFreeSpace;
    public final LinearLayout layoutClearLocation;

    /**
     * Private, so it is reached only through inflate, and root always comes from the
     * sheet_storage_settings layout.
     */
    private StorageSettingsBinding(LinearLayout root) {
        this.root = root;
        this.layoutInternal = root.findViewById(R.id.layout_internal);
        this.textInternalSize = root.findViewById(R.id.text_internal_size);
        this.textInternalFreeSpace = root.findViewById(R.id.text_internal_free_space);
        this.view = root.findViewById(R.id.view);
        this.layoutExternal = root.findViewById(R.id.layout_external);
        this.textExternalTitle = root.findViewById(R.id.text_external_title);
        this.textExternalSize = root.findViewById(R.id.text_external_size);
        this.textExternalFreeSpace = root.findViewById(R.id.text_external_free_space);
        this.layoutClearLocation = root.findViewById(R.id.layout_clear_location);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it.
     */
    public static StorageSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.sheet_storage_settings, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new StorageSettingsBinding((LinearLayout) view);
    }
}
