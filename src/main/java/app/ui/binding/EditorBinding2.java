package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import ru.zenvavo.ui.widgets.edittext.EditTextFormattingView;
import ru.zenvavo.ui.widgets.edittext.EditorToolbarView;

/**
 * The collection editor's name and description row: the description's editor and its toolbar, the
 * name field, and the collection type's row and title (ViewBindingInflater 7 looks them up in this
 * order; the first commit also names it ItemEditorBinding, and SectionItemBinding in ItemBindingUpdater's payload
 * 1, whose DispatchRunnable 5 casts it to this class; the review's row binding has that name too).
 */
public final class EditorBinding2 implements ViewBinding {

    public final LinearLayout rootView;
    public final EditTextFormattingView editTextContent;
    public final TextInputEditText editTextName;
    public final EditorToolbarView toolbarEditor;
    public final LinearLayout buttonRemove;
    public final TextView titleText;

    public EditorBinding2(LinearLayout rootView, EditTextFormattingView editTextContent, TextInputEditText editTextName,
            EditorToolbarView toolbarEditor, LinearLayout buttonRemove, TextView titleText) {
        this.rootView = rootView;
        this.editTextContent = editTextContent;
        this.editTextName = editTextName;
        this.toolbarEditor = toolbarEditor;
        this.buttonRemove = buttonRemove;
        this.titleText = titleText;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
