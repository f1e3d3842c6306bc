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
 * with the create field and the save row, and the edit part with the folder's name, colour and switches.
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
    /** The edit form's colour: its label and the button that shows the colour and opens its picker. */
    public final TextView colorName;
    public final MaterialButton buttonColor;
    /**
     * The edit form under the names that a folder row's tap (DispatchingClickListener 2), which opens it, and its
     * save (ClickHandler 1) read: the folder's name is the edit part's field (editTextDescription; editTextName is
     * the create field of the list, hidden while editing), its public switch the first option, its notify switch
     * the second; the save row's save button saves the folder (buttonFolderAction) and its delete button opens the
     * delete-folder dialog (cancel); the colour button opens the colour picker (save).
     */
    public final EditText folderName;
    public final EditText editName;
    public final EditText edit;
    public final LibSwitch switchDelete;
    public final LibSwitch switchUpdate;
    public final LibSwitch optionA;
    public final LibSwitch optionB;
    public final MaterialButton buttonFolderAction;
    public final MaterialButton cancel;
    public final MaterialButton save;

    public InputDialogBinding(NestedScrollView root, MaterialButton buttonClose, MaterialButton buttonCreate, MaterialButton buttonDelete, MaterialButton buttonSave, EditText editTextDescription, EditText editTextName, FrameLayout frameLayoutCreate, ImageView imageViewBack, ConstraintLayout layoutContent, LinearLayout layoutEdit, LinearLayout layoutHeader, ConstraintLayout layoutList, LinearLayout linearLayoutSave, RecyclerView recyclerView, LibSwitch switchNotify, LibSwitch switchPublic, TextView textViewTitle, TextView textViewMessage, TextView colorName, MaterialButton buttonColor) {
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
        this.colorName = colorName;
        this.buttonColor = buttonColor;
        this.folderName = editTextDescription;
        this.editName = editTextDescription;
        this.edit = editTextName;
        this.switchDelete = switchPublic;
        this.switchUpdate = switchNotify;
        this.optionA = switchPublic;
        this.optionB = switchNotify;
        this.buttonFolderAction = buttonSave;
        this.cancel = buttonDelete;
        this.save = buttonColor;
    }

    @Override
    public NestedScrollView getRoot() {
        return root;
    }
}
