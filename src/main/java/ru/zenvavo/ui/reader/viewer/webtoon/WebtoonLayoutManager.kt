package ru.zenvavo.ui.reader.viewer.webtoon

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Реализация [LinearLayoutManager], которая при state.targetScrollPosition, равном -1, резервирует
 * дополнительное пространство раскладки height со стороны последнего направления прокрутки.
 */
open class WebtoonLayoutManager(context: Context) : LinearLayoutManager(context) {

    private var scrollDirection = 0
    /**
     * Remembers only the sign of each scroll delta; a zero delta sets the direction back to 0.
     */
    final override fun scrollVerticallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State): Int {
        scrollDirection = when {
            dx < 0 -> -1
            dx > 0 -> 1
            else -> 0
        }
        return super.scrollVerticallyBy(dx, recycler, state)
    }

    final override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        if (state.targetScrollPosition != -1) {
            super.calculateExtraLayoutSpace(state, extraLayoutSpace)
        } else {
            // All of height goes to one side: to the start after a backward scroll, otherwise to the
            // end, including before any scroll has happened.
            extraLayoutSpace[0] = if (scrollDirection < 0) height else 0
            extraLayoutSpace[1] = if (scrollDirection < 0) 0 else height
        }
    }
}
