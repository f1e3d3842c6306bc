/*
 * Inflates sheet_delete_storage, can add it to the parent, and wraps it in a holder whose fields
 * are found by id under the root. The private constructor stores whatever findViewById returns
 * without checking it, so a field is null when its id is absent from the layout. Callers get
 * instances only through inflate and then read the fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.zenvavo.R;

/**
 * The delete-storage sheet (sheet_delete_storage): the title with its cover, chapter count and
 * size, one row per storage with its delete button, and the button deleting from every storage.
 */
public final class DeleteStorageBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageButton btnClose;
    public final ImageView imageView;
    public final TextView textViewTitle;
    public final TextView textViewSubtitle;
    public final ImageView imageViewSdCard;
    public final TextView textViewSize;
    public final LinearLayout linearLayoutStorages;
    public final LinearLayout linearLayoutDeviceStorage;
    public final TextView textViewDeviceStorageTitle;
    public final TextView textViewDeviceStorageSize;
    public final MaterialButton buttonDeleteDevice;
    public final LinearLayout linearLayoutSdStorage;
    public final TextView textViewSdStorageTitle;
    public final TextView textViewSdStorageSize;
    public final MaterialButton buttonDeleteSd;
    public final MaterialButton buttonDeleteAll;

    /**
     * findViewById searches the whole subtree under root and returns the first match. The device
     * and SD rows therefore need distinct ids. Its generic return is cast to each field's type, so
     * a view of the wrong class fails here with ClassCastException.
     */
    private DeleteStorageBinding(LinearLayout root) {
        this.root = root;
        this.btnClose = root.findViewById(R.id.btn_close);
        this.imageView = root.findViewById(R.id.image_view);
        this.textViewTitle = root.findViewById(R.id.text_view_title);
        this.textViewSubtitle = root.findViewById(R.id.text_view_subtitle);
        this.imageViewSdCard = root.findViewById(R.id.image_view_sd_card);
        this.textViewSize = root.findViewById(R.id.text_view_size);
        this.linearLayoutStorages = root.findViewById(R.id.linear_layout_storages);
        this.linearLayoutDeviceStorage = root.findViewById(R.id.linear_layout_device_storage);
        this.textViewDeviceStorageTitle = root.findViewById(R.id.text_view_device_storage_title);
        this.textViewDeviceStorageSize = root.findViewById(R.id.text_view_device_storage_size);
        this.buttonDeleteDevice = root.findViewById(R.id.button_delete_device);
        this.linearLayoutSdStorage = root.findViewById(R.id.linear_layout_sd_storage);
        this.textViewSdStorageTitle = root.findViewById(R.id.text_view_sd_storage_title);
        this.textViewSdStorageSize = root.findViewById(R.id.text_view_sd_storage_size);
        this.buttonDeleteSd = root.findViewById(R.id.button_delete_sd);
        this.buttonDeleteAll = root.findViewById(R.id.button_delete_all);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates with attach set to false, so parent only supplies the root's layout params, and
     * then adds the view explicitly when asked. parent must be non-null when attachToParent is
     * true, or addView is called on null.
     */
    public static DeleteStorageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.sheet_delete_storage, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // The cast requires the top element of sheet_delete_storage to be a LinearLayout.
        return new DeleteStorageBinding((LinearLayout) view);
    }
}
