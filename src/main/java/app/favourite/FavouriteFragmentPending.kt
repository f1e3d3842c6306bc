package app.favourite

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

// Moved word for word out of FavouriteFragment.onBindingCreated (inside its with(binding)): the
// collector of the view model's messageFlow, which hides the subscribed badge on a message.
// PersonDetailViewModel has no messageFlow under any name (its messages are the toasts of
// actionChannel, which the page shows). It goes back when that comes in; this file stays out of the build.
internal fun FavouriteFragment.collectMessagesPending() = with(binding) {
            val messageFlow = viewModel.messageFlow
            viewLifecycleOwner.let { owner ->
                owner.lifecycleScope.launch {
                    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        messageFlow.collect {
                            // Null or blank messages leave the badge as it is.
                            if (!it.isNullOrBlank()) {
                                cardViewSubscribeBadge.isVisible = false
                            }
                        }
                    }
                }
            }
}
