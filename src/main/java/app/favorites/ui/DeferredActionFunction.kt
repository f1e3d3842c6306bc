/*
 * Holds a favourite removal to run later as a no-argument function. The public constructor stores
 * the fragment, id and source type under kind 0, and invoke launches removeFavoriteAction on the
 * view model's scope using Dispatchers.Default.
 */
package app.favorites.ui

import androidx.lifecycle.viewModelScope
import app.coroutines.CoroutineLauncher
import kotlin.jvm.internal.Lambda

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

    override fun invoke() {
        when (kind) {
            0 -> {
                // The view model is fetched when invoked, not when built, so the removal uses
                // whatever view model the fragment returns at that moment.
                val viewModel = (receiver as FavouritesFragment).viewModel
                val sourceType = arg2 as String
                // 2 marks the defaulted argument
                CoroutineLauncher.launch(
                    viewModel.viewModelScope,
                    kotlinx.coroutines.Dispatchers.Default,
                    0,
                    { removeFavoriteAction(viewModel, arg1, sourceType) },
                    2
                )
            }
            // kind 1 (the second constructor) waits in DeferredActionFunctionPending.kt: u_2 and Refresher exist in no file
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
