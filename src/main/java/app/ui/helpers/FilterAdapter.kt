/*
 * Builds the recycler adapter for one filter list from four row delegates. Each delegate pairs a
 * layout with a matcher on the item's runtime class, a setup or click action, and an object that
 * returns a LayoutInflater for the parent ViewGroup.
 */
package app.ui.helpers

import app.adapter.MultiTypeDiffCallback
import app.core2.AppPreferences
import app.reader.branches.ColumnBinding
import app.ui.actions.BindingAction
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

class FilterAdapter(
    prefs: AppPreferences,
    callback: DialogCallback,
    tag: String,
) : AsyncListDifferDelegationAdapter<Any>(MultiTypeDiffCallback(6)) {

    init {
        // Only this delegate gets a fixed view type of 1. The rest are added without one, so the
        // delegates manager gives each of them the next free view type.
        delegatesManager.addDelegate(
            1,
            ColumnBinding(
                BindingInflater.CHECKBOX_ROW,
                FilterItemTypeMatcher(3, 0),
                BindingAction(callback, 9, tag),
                FilterAdapterDelegates.headerDelegate
            )
        )
        // Tag-group rows are set up by FilterBindingInit in mode 0. Title rows below use mode 1.
        delegatesManager.addDelegate(
            ColumnBinding(
                BindingInflater.CARD_ROW,
                FilterItemTypeMatcher(3, 2),
                FilterBindingInit(callback, 0),
                FilterAdapterDelegates.rangeDelegate
            )
        )
        delegatesManager.addDelegate(
            ColumnBinding(
                BindingInflater.BUTTON_ROW,
                FilterItemTypeMatcher(3, 3),
                FilterBindingInit(callback, 1),
                FilterAdapterDelegates.checkboxDelegate
            )
        )
        // Range rows use textDelegate as their setup, which wires both inputs. They use
        // dropdownDelegate only to get the inflater.
        delegatesManager.addDelegate(
            ColumnBinding(
                BindingInflater.EDIT_ROW,
                FilterItemTypeMatcher(3, 1),
                FilterAdapterDelegates.textDelegate,
                FilterAdapterDelegates.dropdownDelegate
            )
        )
    }
}
