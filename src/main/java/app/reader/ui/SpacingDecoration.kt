package app.reader.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// Adds top spacing before every item except the first one.
class SpacingDecoration : RecyclerView.ItemDecoration() {
    var spacing = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Zero or negative spacing returns early and leaves outRect as passed in, so no gap is
        // added.
        if (spacing <= 0) return
        val position = parent.getChildAdapterPosition(view)
        outRect.top = if (position > 0) spacing else 0
    }
}
