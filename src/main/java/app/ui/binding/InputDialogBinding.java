package app.ui.binding;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import ru.zenvavo.ui.widgets.LibSwitch;

/**
 * The folders sheet (BookmarkFoldersFragment, layout sheet_folders): its header, the folder list
 * with the create field and the save row, and the edit part with the folder's name and switches.
 */
public final class InputDialogBinding implements ViewBinding {
    public final NestedScrollView root;
    public final MaterialButton buttonClose;
    public final MaterialButton buttonCreate;
    public final MaterialButton buttonDelete;
    public final MaterialButton buttonSave;
    public final EditText editTextDescription;
    public final EditText editTextName;
    public final FrameLayout frameLayoutCreate;
    public final ImageView imageViewBack;
    public final ConstraintLayout layoutContent;
    public final LinearLayout layoutEdit;
    public final LinearLayout layoutHeader;
    public final ConstraintLayout layoutList;
    public final LinearLayout linearLayoutSave;
    public final RecyclerView recyclerView;
    public final LibSwitch switchNotify;
    public final LibSwitch switchPublic;
    public final TextView textViewTitle;
    public final TextView textViewMessage;

    public InputDialogBinding(NestedScrollView root, MaterialButton buttonClose, MaterialButton buttonCreate, MaterialButton buttonDelete, MaterialButton buttonSave, EditText editTextDescription, EditText editTextName, FrameLayout frameLayoutCreate, ImageView imageViewBack, ConstraintLayout layoutContent, LinearLayout layoutEdit, LinearLayout layoutHeader, ConstraintLayout layoutList, LinearLayout linearLayoutSave, RecyclerView recyclerView, LibSwitch switchNotify, LibSwitch switchPublic, TextView textViewTitle, TextView textViewMessage) {
        this.root = root;
        this.buttonClose = buttonClose;
        this.buttonCreate = buttonCreate;
        this.buttonDelete = buttonDelete;
        this.buttonSave = buttonSave;
        this.editTextDescription = editTextDescription;
        this.editTextName = editTextName;
        this.frameLayoutCreate = frameLayoutCreate;
        this.imageViewBack = imageViewBack;
        this.layoutContent = layoutContent;
        this.layoutEdit = layoutEdit;
        this.layoutHeader = layoutHeader;
        this.layoutList = layoutList;
        this.linearLayoutSave = linearLayoutSave;
        this.recyclerView = recyclerView;
        this.switchNotify = switchNotify;
        this.switchPublic = switchPublic;
        this.textViewTitle = textViewTitle;
        this.textViewMessage = textViewMessage;
    }

    @Override
    public NestedScrollView getRoot() {
        return root;
    }
}
