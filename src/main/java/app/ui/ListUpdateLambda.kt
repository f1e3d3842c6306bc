/*
 * A one-argument function object chosen by type. Type 0 takes optional VersionData and keeps the
 * list's top update header in step with its version name. Any other type takes a Boolean and stops
 * the swipe refresh when that value is false.
 */
package app.ui

import app.core2.VersionData
import app.items.HeaderItem
import app.tasks3.DispatchRunnable
import app.ui.binding.ToolbarBindingL

class ListUpdateLambda(
    private val viewModel: MediaListFragment,
    private val type: Int,
) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        return when (type) {
            0 -> {
                val updateData = p1 as VersionData?
                val title = updateData?.versionName
                val commandView = viewModel.viewModel
                // Nothing changes while sectionJob is active; a null or finished job lets the
                // header update proceed.
                if (commandView.sectionJob?.isActive != true) {
                    val items = commandView.itemsState
                    // Adds, replaces or removes the update header at the top of the list
                    items.value?.let { oldList ->
                        var isUpdated = false
                        val newList = oldList.toMutableList()
                        // Example: the title "1.2" over a list not headed by a HeaderItem inserts
                        // a header. Over a header titled "1.1" it replaces that header, a null
                        // title removes such a header, and an equal title changes nothing.
                        if (title != null && oldList.firstOrNull() !is HeaderItem) {
                            newList.add(0, HeaderItem(title))
                            isUpdated = true
                        } else {
                            val first = oldList.firstOrNull()
                            if (first is HeaderItem && first.title != title) {
                                if (title != null) {
                                    newList[0] = HeaderItem(title)
                                } else {
                                    newList.removeAt(0)
                                }
                                isUpdated = true
                            }
                        }
                        if (isUpdated) {
                            items.value = newList
                            // The DispatchRunnable built with 10 is posted only when a header was
                            // added or replaced, and only if the binding and its contentView are
                            // non-null.
                            if (title != null) {
                                (viewModel.binding as ToolbarBindingL?)?.contentView?.post(
                                    DispatchRunnable(10, viewModel)
                                )
                            }
                        }
                    }
                }
                Unit
            }
            else -> {
                // p1 must be a non-null Boolean and the binding must be set; true leaves the
                // refresh indicator unchanged.
                if (!(p1 as Boolean)) {
                    (viewModel.binding!! as ToolbarBindingL).swipeRefresh.setRefreshing(false)
                }
                Unit
            }
        }
    }
}
