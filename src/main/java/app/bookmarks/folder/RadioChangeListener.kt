/*
 * Finds the position of the checked radio and acts on it. With kind 0, a form's content layout
 * shows only for the second radio; otherwise the position is stored on a controls view and its
 * listener is called.
 */
package app.bookmarks.folder

import android.view.View
import android.widget.RadioGroup
import app.ui.actions2.ControlsSectionView
import app.ui.binding.SettingsFormBinding

class RadioChangeListener(
    val kind: Int,
    val subject: Any?
) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (kind) {
            0 -> {
                val binding = subject as SettingsFormBinding
                val count = group.childCount
                var i = 0
                // The scan matches ids, not positions, so a checkedId that matches no child, such
                // as -1 after clearCheck, changes nothing.
                while (i < count) {
                    if (group.getChildAt(i).id == checkedId) {
                        binding.contentLayout.visibility =
                            if (i == 1) View.VISIBLE else View.GONE
                        break
                    }
                    i++
                }
            }
            else -> {
                val view = subject as ControlsSectionView
                val count = group.childCount
                var i = 0
                while (i < count) {
                    if (group.getChildAt(i).id == checkedId) {
                        // Checking the third radio gives i = 2, which becomes the selection and is
                        // passed to the listener.
                        view.selected = i
                        view.onSelectedListener?.invoke(i)
                        break
                    }
                    i++
                }
            }
        }
    }
}
