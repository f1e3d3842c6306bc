/*
 * Extends a LinearLayoutManager that is never reversed, and keeps a list of pending sections that
 * are called after each finished layout pass. A section is removed from the list once it returns
 * true; sections that return false are asked again after the next pass.
 */
package ru.zenvavo.feature.core.ui.components.list.util

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import sections.PendingSection

open class SectionLayoutManager(
    context: Context,
    orientation: Int = RecyclerView.VERTICAL
) : LinearLayoutManager(context, orientation, false) {

    /**
     * Exposed as a plain JVM field so Java code can add and read sections directly.
     */
    @JvmField
    val pendingSections: ArrayList<PendingSection> = ArrayList<PendingSection>()

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // Sections that report completion are dropped from the pending list
        pendingSections.iterator().let {
            while (it.hasNext()) {
                val section = it.next()
                val isRemoved = section.onLayoutCompleted(state)
                if (isRemoved) {
                    // Removing through the iterator rather than through the list avoids a
                    // ConcurrentModificationException during the walk.
                    it.remove()
                }
            }
        }
    }
}
