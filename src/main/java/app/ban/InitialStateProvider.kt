/*
 * Acts as a function object that returns an AsyncListDifferDelegationAdapter. Its diffing uses
 * MultiTypeDiffCallback(1), and its delegates are four ColumnBinding instances, each combining an
 * inflater from BindingInflaters, an ItemTypeMatcher and two BanDelegates members. The companion
 * holds one shared instance for callers that take a () -> Any?.
 */
package app.ban

import app.adapter.MultiTypeDiffCallback
import D9.BanDelegates
import D9.BindingInflaters
import D9.ItemTypeMatcher
import app.reader.branches.ColumnBinding
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

/**
 * Builds the ban list's adapter anew on every call. The bindings use ItemTypeMatcher(3, n) with
 * n = 0, 3, 2, 1, so each second argument appears exactly once.
 */
class InitialStateProvider : () -> Any? {
    override fun invoke(): Any? {
        // The array is spread with * into the adapter's vararg delegates, which receive the
        // bindings in the order listed.
        return AsyncListDifferDelegationAdapter<Any>(
            MultiTypeDiffCallback(1),
            *arrayOf(
                ColumnBinding(
                    BindingInflaters.buttonInflater,
                    ItemTypeMatcher(3, 0),
                    BanDelegates.detailsBinder,
                    BanDelegates.headerFactory
                ),
                ColumnBinding(
                    BindingInflaters.footerInflater,
                    ItemTypeMatcher(3, 3),
                    BanDelegates.footerBinder,
                    BanDelegates.scrollEndBinder
                ),
                ColumnBinding(
                    BindingInflaters.listInflater,
                    ItemTypeMatcher(3, 2),
                    BanDelegates.scrollStartBinder,
                    BanDelegates.emptyBinder
                ),
                ColumnBinding(
                    BindingInflaters.itemInflater,
                    ItemTypeMatcher(3, 1),
                    BanDelegates.expandBinder,
                    BanDelegates.labelFactory
                )
            )
        )
    }

    companion object {
        @JvmField
        val instance = InitialStateProvider()
    }
}
