package app.notifications

import android.widget.CompoundButton
import androidx.recyclerview.selection.SelectionTracker
import app.reader.branches.ChapterViewHolder
import app.reader.branches.ChapterViewHolder2

/**
 * boundValue and owner are cast by switchIndex: 0 expects ToolbarBinding and
 * NotificationSettingsFragment, 1 a SelectionTracker<Long> and ChapterViewHolder, other the same tracker
 * with ChapterViewHolder2; a mismatch throws ClassCastException.
 */
class SwitchCheckListener(
    private val boundValue: Any,
    private val switchIndex: Int,
    private val owner: Any
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (switchIndex) {
            // 0 (the push switch of the notification settings) waits in SwitchCheckListenerPending.kt
            1 -> {
                val holderTracker = boundValue as SelectionTracker<Long>
                val h = owner as ChapterViewHolder //holder
                if (isChecked) {
                    // The item id is widened to Long to match the tracker's key type.
                    holderTracker.select(h.item.itemId().toLong())
                } else {
                    holderTracker.deselect(h.item.itemId().toLong())
                }
            }
            else -> {
                val holderTracker = boundValue as SelectionTracker<Long>
                val h = owner as ChapterViewHolder2 //holder
                if (isChecked) {
                    holderTracker.select(h.item.itemId().toLong())
                } else {
                    holderTracker.deselect(h.item.itemId().toLong())
                }
            }
        }

    }
}
