/*
 * Resolves a lazily produced ViewModelStoreOwner only when invoked, then returns either its
 * ViewModelStore or its default CreationExtras, depending on the kind fixed at construction.
 * Because the owner comes through a Lazy, building this object does not force it.
 */
package app.downloads

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0

// Even kinds give the owner's store, odd kinds its default creation extras.
internal class SavedStateLambda(
    private val lazyStore: Lazy<ViewModelStoreOwner>,
    private val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        // Reading value forces the Lazy on every call, before the kind is checked, so a request
        // for extras also resolves the owner.
        val store = lazyStore.value
        // An owner that does not implement HasDefaultViewModelProviderFactory gives null here, so
        // each extras branch falls back to CreationExtras.Empty.
        val factoryOwner = store as? HasDefaultViewModelProviderFactory
        // Only kinds 0 to 28 are listed; any other kind, for example 30 or -2, reaches else and
        // yields extras even if it is even.
        return when (kind) {
            0 -> store.viewModelStore
            1 -> factoryOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            2 -> store.viewModelStore
            3 -> factoryOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            4 -> store.viewModelStore
            5 -> factoryOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            6 -> store.viewModelStore
            7 -> factoryOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            8 -> store.viewModelStore
            9 -> factoryOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            10 -> store.viewModelStore
            11 -> factoryOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            12 -> store.viewModelStore
            13 -> factoryOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            14 -> store.viewModelStore
            15 -> factoryOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            16 -> store.viewModelStore
            17 -> factoryOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            18 -> store.viewModelStore
            19 -> factoryOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            20 -> store.viewModelStore
            21 -> factoryOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            22 -> store.viewModelStore
            23 -> factoryOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            24 -> store.viewModelStore
            25 -> factoryOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            26 -> store.viewModelStore
            27 -> factoryOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            28 -> store.viewModelStore
            else -> factoryOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }
}
