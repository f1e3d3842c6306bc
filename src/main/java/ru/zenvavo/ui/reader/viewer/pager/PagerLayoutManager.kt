package ru.zenvavo.ui.reader.viewer.pager

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import ru.zenvavo.ui.widgets.LibLinearLayoutManager

/**
 * Менеджер раскладки страниц.
 * Если state.targetScrollPosition равно -1, вместо стандартного расчёта резервирует в конце раскладки половину height.
 */
class PagerLayoutManager(context: Context, orientation: Int) :
    LibLinearLayoutManager(context, orientation) {

    /**
     * When state.targetScrollPosition is not -1, the standard LinearLayoutManager calculation applies unchanged.
     */
    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        if (state.targetScrollPosition != -1) {
            super.calculateExtraLayoutSpace(state, extraLayoutSpace)
        } else {
            // Only the end slot (index 1) is written, with half of height rounded down by integer
            // division; index 0 is left as it is.
            extraLayoutSpace[1] = height / 2
        }
    }
}
