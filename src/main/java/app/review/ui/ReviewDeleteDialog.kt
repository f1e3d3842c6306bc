package app.review.ui

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ru.zenvavo.R

/**
 * The review editor's delete confirmation, written from its callers: the editor's delete button
 * shows it among the editor's child fragments, and its confirm starts the delete
 * (ReviewLoadAction 1), which leaves the editor once the review is gone.
 */
class ReviewDeleteDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.review_delete_title)
            .setPositiveButton(R.string.delete) { _, _ -> ReviewLoadAction(requireParentFragment() as ReviewEditorFragment, 1)() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
