/*
 * Handles clicks on a collection edit screen, picking a behaviour from the action code given at
 * construction: 0 leaves the screen through the router, 1 saves when the view model allows editing
 * and otherwise opens the settings dialog, and any other code opens that same dialog.
 */
package app.attachment

import android.os.Bundle
import android.view.View
import app.dialog.SettingsDialogFragment
import app.navigation.router

class ActionClickListener(
    private val owner: CollectionEditFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> owner.router().exit()
            1 -> {
                // When editing is not allowed, the dialog gets creating set to true; the else
                // branch below builds the same bundle from the same view model flags but passes
                // false.
                if (owner.viewModel.canEditCollection()) {
                    owner.saveCollection()
                } else {
                    val vm = owner.viewModel
                    val bundle = Bundle().apply {
                        putBoolean("containsSpoilers", vm.isFeatured)
                        putBoolean("interactive", vm.isPublic)
                        putBoolean("adult", vm.isEditable)
                        putBoolean("creating", true)
                    }
                    // Both branches show the dialog under one tag on the child fragment manager.
                    SettingsDialogFragment().apply { arguments = bundle }
                        .show(owner.childFragmentManager, "CollectionSettingsSheet")
                }
            }
            else -> {
                val vm = owner.viewModel
                val bundle = Bundle().apply {
                    putBoolean("containsSpoilers", vm.isFeatured)
                    putBoolean("interactive", vm.isPublic)
                    putBoolean("adult", vm.isEditable)
                    putBoolean("creating", false)
                }
                SettingsDialogFragment().apply { arguments = bundle }
                    .show(owner.childFragmentManager, "CollectionSettingsSheet")
            }
        }
    }
}
