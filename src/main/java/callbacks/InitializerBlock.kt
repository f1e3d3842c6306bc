package callbacks

import app.insets.DispatchingClickListener
import delegates.DelegateViewHolder

/**
 * A list row's setup block, picked by [kind] for its [owner] and the [actions] it hands on. Kind 10:
 * the reviews list's review row (ReviewScreenProvider, with the screen's formatter): a tap on the
 * row opens the review's screen (DispatchingClickListener 19).
 */
class InitializerBlock(private val owner: Any, private val kind: Int, private val actions: Any?) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            10 -> {
                val holder = value as DelegateViewHolder
                holder.binding.root.setOnClickListener(DispatchingClickListener(owner, 19, holder))
            }
            else -> throw IllegalStateException("kind $kind")
        }
        return Unit
    }
}
