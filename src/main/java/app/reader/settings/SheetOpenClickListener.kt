/*
 * Kind 0 closes this settings sheet. Kind 1 and any other kind both open a new
 * ReaderSettingsFragment3 under the tag "ReaderTurningsSheet" on the parent fragment manager.
 */
package app.reader.settings

import android.view.View

class SheetOpenClickListener(private val owner: ReaderSettingsFragment2, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> owner.dismiss()
            1 -> {
                ReaderSettingsFragment3().show(owner.parentFragmentManager, "ReaderTurningsSheet")
            }
            else -> {
                ReaderSettingsFragment3().show(owner.parentFragmentManager, "ReaderTurningsSheet")
            }
        }
    }
}
