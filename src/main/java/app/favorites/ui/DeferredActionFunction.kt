package app.favorites.ui

import app.launch.CoroutineLauncher
import app.refresh.Refresher
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.u_2

/**
 * Kind records which public constructor ran; invoke casts receiver and arg2 back by kind, so they
 * must stay paired.
 */
class DeferredActionFunction private constructor(
    private val kind: Int,
    private val receiver: Any,
    private val arg1: Long,
    private val arg2: Any
) : Lambda<Unit>(0), () -> Unit {

    constructor(fragment: FavouritesFragment, id: Long, sourceType: String) : this(
        kind = 0,
        receiver = fragment,
        arg1 = id,
        arg2 = sourceType
    )

    constructor(host: u_2, scrollListener: Refresher, itemId: Long) : this(
        kind = 1,
        receiver = host,
        arg1 = itemId,
        arg2 = scrollListener
    )

    override fun invoke() {
        when (kind) {
            0 -> {
                val viewModel = (receiver as FavouritesFragment).viewModel
                val sourceType = arg2 as String
                // 2 marks the defaulted argument
                CoroutineLauncher.launch(
                    viewModel,
                    kotlinx.coroutines.Dispatchers.Default,
                    SourceTypeCoroutine(viewModel, arg1, sourceType, null),
                    2
                )
            }
            else -> {
                val item = receiver as u_2
                val listener = arg2 as Refresher
                // onPositive fires only when item.b is above zero. onComplete, stop and reset
                // always run.
                if (item.b > 0L) {
                    listener.onPositive.invoke(arg1)
                }
                listener.onComplete.invoke(arg1)
                listener.stop()
                listener.reset()
                // State is assigned last, after reset has run.
                listener.state = 1
            }
        }
    }
}
