package app.ixlaria

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/** What a fragment's view-model lazy reads from its store owner: kind 24 the store, 25 the creation extras. */
class LazyFactory<T>(private val ownerLazy: Lazy<ViewModelStoreOwner>, private val kind: Int) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        24 -> ownerLazy.value.viewModelStore
        25 -> (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        else -> throw IllegalArgumentException("kind $kind")
    } as T
}
