package sections

import androidx.recyclerview.widget.RecyclerView

/**
 * A section waiting for a SectionLayoutManager layout pass; it stays pending until
 * onLayoutCompleted returns true.
 */
fun interface PendingSection {
    fun onLayoutCompleted(state: RecyclerView.State?): Boolean
}
