package app.ban

import androidx.fragment.app.Fragment
import app.ixlaria.IxlaRiaClickListener
import app.ixlaria.IxlaRiaFragment
import app.format.ContentRenderTask
import app.ui.feed.VoteItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * One collector serves many screens. `type` picks the branch and fixes what `owner` must be, so a
 * mismatched pair throws ClassCastException on the first emit.
 */
class UiActionCollector(
    private val type: Int,
    private val owner: Any?
) : FlowCollector<Any?> {

    // The scope is not used.
    constructor(scope: CoroutineScope, fragment: Fragment, type: Int) : this(type, fragment)

    // Item types differ per screen; List is covariant, so List<Nothing> fits every adapter.
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // A type with no case here throws IllegalStateException.
        when (type) {
            // types 0-18, 20-28 and the else branch (NotificationsFragment): in UiActionCollectorPending.kt until their screens compile
            19 -> {
                val item = value as VoteItem?
                if (item != null) {
                    val fragment = owner as IxlaRiaFragment
                    // Items whose slug differs from articleSlug are ignored, so data for another
                    // article never overwrites this screen.
                    if (item.subtitle == fragment.viewModel.articleSlug) {
                        val binding = fragment.binding
                        val content = item.json
                        if (content != null) {
                            val formattingView = binding.formattingView
                            // Old rendered views are cleared before a new render is queued, so a
                            // repeat emit does not stack content.
                            formattingView.removeAllViews()
                            // post queues rendering to run later on the view's UI thread, after
                            // this emit returns.
                            formattingView.post(ContentRenderTask(fragment, content, item, binding, 3))
                        }
                        binding.textTitle.text = item.title
                        fragment.bindVotes(item.vote)
                        binding.buttonVoteUp.setOnClickListener(IxlaRiaClickListener(0, fragment, item))
                        binding.buttonVoteDown.setOnClickListener(IxlaRiaClickListener(1, fragment, item))
                    }
                }
            }
            else -> throw IllegalStateException("kind $type")
        }
    }
}
