package app.review.ui

import app.ui.binding.AppBarBindingC

// Moved out of ReviewEditorFragment.onViewInflated word for word: the delete button's click
// (ReviewDeleteDialog, the confirmation, exists in no file) and the settings button's click
// (ReviewSettingsDialog, the rating and comments sheet, is ReviewSettingsSheet, out: its base
// BaseBottomSheet, binding and rating popup exist in no file). Until they go back the two buttons do
// nothing. This file stays out of the build.
internal fun ReviewEditorFragment.onViewInflatedPending(binding: AppBarBindingC) {
        with(binding) {
            with(buttonDelete) {
                setOnClickListener {
                    val dialog = ReviewDeleteDialog()
                    dialog.show(childFragmentManager, null)
                }
            }

            buttonSettings.setOnClickListener {
                val dialog = ReviewSettingsDialog()
                dialog.show(childFragmentManager, null)
            }
        }
}
