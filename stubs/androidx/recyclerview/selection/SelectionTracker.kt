package androidx.recyclerview.selection

/**
 * Stand-in for androidx recyclerview-selection's SelectionTracker (no registry this project reaches
 * serves that library): the keys of a list's selected rows, with the members the chapter list, its
 * rows and its selection buttons call. [viewUtils] says which keys may be selected; each change of
 * the selection is told to the observers.
 */
class SelectionTracker<K>(val viewUtils: SelectionPredicate) {
    val selection = Selection<K>()
    private val observers = ArrayList<SelectionObserver>()

    fun addObserver(observer: SelectionObserver) {
        observers += observer
    }

    /** Adds [key] to the selection, if the predicate allows it; false when it was not added. */
    fun select(key: K): Boolean {
        if (!viewUtils.matchesItem(key) || !selection.items.add(key)) return false
        commitChanges()
        return true
    }

    /** Takes [key] out of the selection; false when it was not there. */
    fun deselect(key: K): Boolean {
        if (!selection.items.remove(key)) return false
        commitChanges()
        return true
    }

    fun clearSelection() {
        if (selection.items.isEmpty()) return
        selection.items.clear()
        commitChanges()
    }

    /**
     * [key] was added to or taken out of [selection] directly ([activated] says which). No observer
     * here follows single keys (the rows read the selection when they are bound), so nothing is
     * told until [commitChanges].
     */
    fun notifySelection(key: K, activated: Boolean) {}

    /** Tells each observer that the selection changed. */
    fun commitChanges() {
        observers.forEach { it.updateButtons() }
    }

    /** The selected keys. */
    class Selection<K> {
        val items = LinkedHashSet<K>()

        fun contains(key: K): Boolean = key in items

        fun size(): Int = items.size
    }

    /** Which rows (by position) and keys may be selected. */
    abstract class SelectionPredicate {
        abstract fun canSelect(i: Int): Boolean

        abstract fun matchesItem(id: Any?): Boolean
    }

    /** Follows the selection's changes. */
    abstract class SelectionObserver {
        abstract fun updateButtons()
    }
}
