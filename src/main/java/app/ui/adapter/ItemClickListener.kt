/*
 * Handles a click on a list row. It reads the item currently bound to the holder, casts it to the
 * type its kind expects and passes one of its values to an ItemActionListener method. The kind is
 * fixed at construction, and an item of the wrong type throws ClassCastException at click time.
 */
package app.ui.adapter

import android.os.Parcelable
import android.view.View
import collections.ui2.ItemActionListener
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.ui.preview.person.Person

class ItemClickListener(
    val callback: ItemActionListener,
    val viewHolder: AdapterDelegateViewBindingViewHolder<*, *>,
    val kind: Int
) : View.OnClickListener {

    /**
     * Takes the holder before the callback and always builds a kind 1 listener.
     */
    constructor(
        viewHolder: AdapterDelegateViewBindingViewHolder<*, *>,
        callback: ItemActionListener
    ) : this(
        viewHolder = viewHolder,
        kind = 1,
        callback = callback
    )

    override fun onClick(v: View?) {
        // The item is read on each click, so a reused holder reports the item bound at click time,
        // not at construction.
        when (kind) {
            1 -> {
                // Only Media and Person models reach a callback; any other model type is ignored.
                when (val model = (viewHolder.item as Card).model) {
                    is Media -> {
                        callback.onMediaSelected(model)
                    }

                    is Person -> {
                        callback.onPersonSelected(model)
                    }
                }
            }

            2 -> {
                val viewModel = viewHolder.item as Card
                callback.onStateSaved(viewModel.count, viewModel.model as Parcelable)
            }

            4 -> {
                callback.onStatusChanged((viewHolder.item as EditingBlockTitle).order)
            }

            3 -> {
                callback.onCollectionLoaded((viewHolder.item as CollectionSummary).model)
            }

            5 -> {
                val value = (viewHolder.item as EditingBlockTitle).order
                // Passes the order and the one below it: order 3 gives onRangeChanged(3, 2), while
                // the else branch gives (3, 4).
                callback.onRangeChanged(value, value - 1)
            }

            0 -> {
                callback.add((viewHolder.item as CardAdd).row)
            }

            else -> {
                // Reached by kind 6 and any other unlisted kind.
                val value = (viewHolder.item as EditingBlockTitle).order
                callback.onRangeChanged(value, value + 1)
            }
        }
    }
}
