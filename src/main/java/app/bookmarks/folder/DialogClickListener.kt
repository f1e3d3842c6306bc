/*
 * Handles the two buttons of the folder input dialog. One checks the typed name and asks the host
 * to create a folder. The other opens a color picker seeded with two values from the fragment.
 */
package app.bookmarks.folder

import app.ui.actions.BindingAction
import app.ui.dispatch.CaseDispatcher
import android.os.Bundle
import android.view.View
import app.ui.binding.InputDialogBinding
import ru.zenvavo.client.model.Toast
import app.media.util.MediaUtils
import android.support.v4.media.session.a_2

/**
 * The constructor used picks the action: binding first gives 0 (create), and owner first gives 1
 * (color picker).
 */
class DialogClickListener
private constructor(val action: Int, val owner: BookmarkFoldersFragment, val binding: InputDialogBinding) : View.OnClickListener {
    constructor(binding: InputDialogBinding, owner: BookmarkFoldersFragment) : this(0, owner, binding)
    constructor(owner: BookmarkFoldersFragment, binding: InputDialogBinding) : this(1, owner, binding)

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // An empty or missing name shows a toast and returns, so no create request is
                // sent. The toast is skipped when the dialog has no window.
                if (binding.editTextName.getText() == null || binding.editTextName.getText()!!.length == 0) {
                    owner.dialog?.window?.decorView?.let {
                        MediaUtils.showToast(it.context, Toast(3, "Поле Имя обязательно для заполнения."), a_2.s(12f), 10)
                    }
                    return
                }
                // Nothing is sent when the fragment has no folder host.
                owner.getFolderHost()?.createFolder(binding.editTextName.getText().toString(), owner.createLoading, { BindingAction(binding, 5, owner)(it) }, FolderActionLambda(owner, 0))
            }
            else -> {
                val color = owner.editIndex
                val textColor = owner.removeIndex
                val colorPickerDialog = ColorPickerDialog()
                var bundle = Bundle()
                // The fragment's editIndex and removeIndex become the picker's color and textColor
                // arguments.
                bundle.putInt("color", color)
                bundle.putInt("textColor", textColor)
                colorPickerDialog.arguments = bundle
                colorPickerDialog.callbacks = CaseDispatcher(owner, 2, binding)
                // Shown on the child fragment manager and tagged with the picker's simple class
                // name.
                colorPickerDialog.show(owner.childFragmentManager, ColorPickerDialog::class.simpleName)
            }
        }
    }
}
