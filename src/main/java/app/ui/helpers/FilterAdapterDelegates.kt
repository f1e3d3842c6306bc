/*
 * Gathers several small functions behind one Function1 type, chosen by a kind number fixed at
 * construction. The kinds are a bookmarks test for filter items, a LayoutInflater lookup from a
 * parent ViewGroup, and the one-time wiring of a range row's min and max inputs. The companion
 * holds one shared instance per kind, which FilterAdapter hands to its row delegates. It also
 * holds a helper that copies a range item's bounds into the two fields.
 */
package app.ui.helpers

import android.view.LayoutInflater
import android.view.ViewGroup
import app.adapter.DetailBindingAction
import app.ui.binding.RateBinding
import D9.BanClickListener
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import catalog.model.FilterItem
import catalog.model.RangeItem

class FilterAdapterDelegates(arity: Int, private val kind: Int) : Function1<Any, Any> {

    override operator fun invoke(o: Any): Any {
        // The argument's type depends on kind, and each branch casts it, so a wrong type throws
        // ClassCastException. Kinds 1, 2, 4 and 5, and any other number, all return the inflater
        // for the parent's context.
        return when (kind) {
            // True only when the query equals "bookmarks" exactly, case included.
            0 -> (o as FilterItem).let { it.query == "bookmarks" }
            1 -> LayoutInflater.from((o as ViewGroup).context)
            2 -> LayoutInflater.from((o as ViewGroup).context)
            // Runs once per created view holder. Both inputs share a single RangeInputFilter. Each
            // handler gets the holder plus 0 for the min field or 1 for the max field, so one
            // class serves both sides.
            3 -> (o as AdapterDelegateViewBindingViewHolder<*, *>).let { holder ->
                val filter = RangeInputFilter(holder)
                (holder.binding as RateBinding).apply {
                    minValueInput.filters = arrayOf(filter)
                    maxValueInput.filters = arrayOf(filter)
                    minValueInput.setOnEditorActionListener(EditorActionHandler(0, holder))
                    maxValueInput.setOnEditorActionListener(EditorActionHandler(1, holder))
                    minValueInput.onFocusChangeListener = FocusChangeHandler(holder, 0)
                    maxValueInput.onFocusChangeListener = FocusChangeHandler(holder, 1)
                    minValueInput.addTextChangedListener(ContinueItem(holder, 0))
                    maxValueInput.addTextChangedListener(ContinueItem(holder, 1))
                    // The click listeners take 1 and 2 for the same two fields, not 0 and 1.
                    minValueInput.setOnClickListener(BanClickListener(holder, 1))
                    maxValueInput.setOnClickListener(BanClickListener(holder, 2))
                    // Registers DetailBindingAction as the holder's bind block, which the delegate
                    // library runs each time the holder is bound to an item. The branch itself
                    // yields Unit.
                    holder.bind(DetailBindingAction(holder, 24))
                }
                Unit
            }
            4 -> LayoutInflater.from((o as ViewGroup).context)
            else -> LayoutInflater.from((o as ViewGroup).context)
        }
    }

    companion object {
        @JvmField
        val bookmarkPredicate: FilterAdapterDelegates = FilterAdapterDelegates(1, 0)

        @JvmField
        val headerDelegate: FilterAdapterDelegates = FilterAdapterDelegates(1, 1)

        @JvmField
        val dropdownDelegate: FilterAdapterDelegates = FilterAdapterDelegates(1, 2)

        @JvmField
        val textDelegate: FilterAdapterDelegates = FilterAdapterDelegates(1, 3)

        @JvmField
        val rangeDelegate: FilterAdapterDelegates = FilterAdapterDelegates(1, 4)

        @JvmField
        val checkboxDelegate: FilterAdapterDelegates = FilterAdapterDelegates(1, 5)

        /**
         * Fills both inputs from the holder's current item. The item must be a RangeItem and the
         * binding a RateBinding, or the casts throw.
         */
        @JvmStatic
        fun bindTextFields(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
            val rangeItem = holder.item as RangeItem
            val binding = holder.binding as RateBinding
            binding.run {
                // A null bound gives setText(null), which leaves the field empty. Otherwise the
                // bound's toString() is shown.
                minValueInput.setText(rangeItem.minValue?.toString())
                maxValueInput.setText(rangeItem.maxValue?.toString())
            }
        }
    }
}
