package app.ignore

import app.appbar.AppBarUtils
import app.extensions.FragmentExtensions
import app.media.util.MediaUtils
import app.ui.tabs.IgnoredUserItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import ru.zenvavo.client.model.Toast

/**
 * The ignore list's flows (the Lifecycle*FlowCollector functions of this folder): mode 0 shows the
 * view model's rows, mode 1 hands an entry that changed (one let go) to its user's open profile,
 * and mode 2 shows a message.
 */
class StateCollector(scope: CoroutineScope, private val fragment: IgnoreListFragment, private val mode: Int) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> fragment.adapter.items = value as List<Any>
            1 -> {
                val item = value as IgnoredUserItem
                FragmentExtensions.postResult(fragment.requireActivity(), AppBarUtils.buildPath(item.user.id, "profile_"), item.ignore, -1)
            }
            else -> MediaUtils.showToast(fragment, value as Toast)
        }
    }
}
