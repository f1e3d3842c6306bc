/*
 * Keeps the ids of the checked chips in a group and sets each chip's checked flag to match. check
 * and uncheck edit the checkedIds set. Under single selection, check first unchecks the chip that
 * checkedChipId names, looked up in idToChip. getCheckedChips reports ids in the group's child
 * order. Every method casts idToChip and checkedIds to the HashMap and HashSet that the
 * no-argument constructor creates.
 */
package app.tls

import android.content.Context
import android.view.ViewGroup
import com.google.android.material.internal.h
import java.io.Serializable
import app.activity2.DatabaseCallback
import app.chips.ChipGroupListener

/**
 * Tracks the checked chips of a group. The second constructor reuses the same
 * fields for a context, a name and a database callback.
 */
class ChipGroupState {
    val idToChip: Any
    val checkedIds: Serializable?
    var callback: Any? = null
    var singleSelection = false
    var isRequired = false

    constructor() {
        idToChip = HashMap<Int, h>()
        checkedIds = HashSet<Int>()
    }

    constructor(
        context: Context,
        checkedIds: String?,
        callback: DatabaseCallback,
        singleSelection: Boolean,
        isRequired: Boolean
    ) {
        idToChip = context
        this.checkedIds = checkedIds
        this.callback = callback
        this.singleSelection = singleSelection
        this.isRequired = isRequired
    }

    fun check(chip: h): Boolean {
        val id = chip.id
        val ids = checkedIds as HashSet<Int>
        // A chip that is already checked leaves the state untouched and returns false.
        if (ids.contains(id)) {
            return false
        }
        // checkedChipId is -1 unless single selection is on and some chip is checked, so with
        // multi-select nothing is looked up and nothing is unchecked here.
        val previouslyChecked = (idToChip as HashMap<Int, h>)[checkedChipId]
        if (previouslyChecked != null) {
            // This passes false so that the required-selection rule cannot block swapping one
            // checked chip for another.
            uncheck(previouslyChecked, false)
        }
        val changed = ids.add(id)
        // setChecked is only called when the flag actually has to change.
        if (!chip.isChecked()) {
            chip.setChecked(true)
        }
        return changed
    }

    fun getCheckedChips(chipGroup: ViewGroup): ArrayList<Int> {
        // The result follows child order, not set order, and skips children that are not h. For
        // example, children with ids 5, 3 and 9 and a checked set of {9, 5} give [5, 9].
        val ids = HashSet<Int>(checkedIds as HashSet<Int>)
        val checked = ArrayList<Int>()
        for (i in 0..<chipGroup.childCount) {
            val child = chipGroup.getChildAt(i)
            if (child is h && ids.contains(child.id)) {
                checked.add(child.id)
            }
        }
        return checked
    }

    val checkedChipId: Int
        get() {
            if (singleSelection) {
                val ids = checkedIds as HashSet<Int>
                if (!ids.isEmpty()) {
                    // This returns the first id the set's iterator yields; the result is -1 when
                    // multi-select is on or nothing is checked.
                    return ids.iterator().next()
                }
            }
            return -1
        }

    fun notifySelection() {
        val listener = callback as ChipGroupListener?
        if (listener != null) {
            HashSet<Int>(checkedIds as HashSet<Int>)
            val chipGroup = listener.chipGroup
            val stateListener = chipGroup.onCheckedStateChangeListener
            if (stateListener != null) {
                chipGroup.checkableGroup.getCheckedChips(chipGroup)
                val group = (stateListener as ChipGroupListener).chipGroup
                if (group.checkableGroup.singleSelection) {
                    group.checkedChipId
                    throw NullPointerException()
                }
            }
        }
    }

    fun uncheck(chip: h, enforceSelectionR: Boolean): Boolean {
        val id = chip.id
        val ids = checkedIds as HashSet<Int>
        // Unchecking a chip that is not in the set returns false and changes nothing.
        if (!ids.contains(id)) {
            return false
        }
        if (enforceSelectionR && ids.size == 1 && ids.contains(id)) {
            // If selection required is enabled and we attempt to uncheck the last checked chip,
            // ensure that it stays checked.
            chip.setChecked(true)
            return false
        }
        // The return value reports whether the id was actually removed from the set.
        val changed = ids.remove(id)
        if (chip.isChecked()) {
            chip.setChecked(false)
        }
        return changed
    }
}
