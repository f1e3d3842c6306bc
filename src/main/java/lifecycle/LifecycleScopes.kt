package lifecycle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

/** The coroutine scopes that the program's helpers launch in, by their owner. */
object LifecycleScopes {
    /** [viewModel]'s own scope, cancelled when it is cleared. */
    fun viewModelScope(viewModel: ViewModel) = viewModel.viewModelScope
}
