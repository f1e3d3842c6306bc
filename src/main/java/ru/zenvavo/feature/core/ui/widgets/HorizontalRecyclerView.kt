/*
 * Builds a RecyclerView from layout attributes with default style 0. On construction it looks up
 * RecyclerView's declared no-argument method named t by reflection and sets it accessible.
 */
package ru.zenvavo.feature.core.ui.widgets

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class HorizontalRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(
    context, attrs, 0
) {
    init {
        try {
            val method = RecyclerView::class.java.getDeclaredMethod("t")
            method.isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
