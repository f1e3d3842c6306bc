package app.folders.sync

import android.widget.Toast
import androidx.lifecycle.Observer

// Moved word for word out of ProfileFragment.onViewInflated: the observer of the view model's
// messageEvent, which shows each message as a toast. TeamViewModel has no messageEvent under any
// name (its messages are the toasts of eventChannel, which the page collects as its events). It goes
// back when that comes in; this file stays out of the build.
internal fun ProfileFragment.observeMessagesPending() {
        viewModel.messageEvent.observe(
            viewLifecycleOwner,
            Observer { message ->
                Toast.makeText(requireContext(), message.toString(), Toast.LENGTH_SHORT).show()
            },
        )
}
