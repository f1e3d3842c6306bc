package app.folders.sync

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Producer backed by a lazily resolved view model store owner.
 *
 * Even modes return the owner's view model store; the others return its default
 * creation extras, or [CreationExtras.Empty] when it provides none.
 */
class LazyStateProvider(
    private val lazy: Lazy<ViewModelStoreOwner>,
    private val mode: Int,
) : () -> Any? {
    /**
     * Each call reads the lazy, so the first call resolves the owner.
     */
    override fun invoke(): Any? {
        return when (mode) {
            // Only even modes 0 through 26 return the store; every other mode, including larger
            // even ones, returns extras.
            0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26,
            -> lazy.value.viewModelStore
            else -> (lazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
    }
}
