/*
 * Callback for an edited value tied to one user id. It acts only when the new value differs from
 * the one given at construction.
 */
package app.ignore

import kotlinx.coroutines.Dispatchers
import app.callbacks.ModeCallback
import app.coroutines.launchIn

class ValueChangeHandler(private val currentValue: String, private val owningFragment: IgnoreListFragment, private val userId: Long, private val mode: Int) : (String) -> Unit {

    override fun invoke(value: String) {
        when (mode) {
            else -> if (value != currentValue) {
                val viewModel = owningFragment.viewModel
                viewModel.launchIn(Dispatchers.Default) { IgnoreNoteSaver(viewModel, userId, value, ModeCallback(mode, 1, owningFragment)).run() }
            }
        }
    }
}
