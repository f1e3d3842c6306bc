package app.ignore

import M6.K_2
import app.callbacks.ModeCallback
import app.util.launchIn

class ValueChangeHandler(private val currentValue: String, private val owningFragment: IgnoreListFragment, private val userId: Long, private val mode: Int) : (String) -> Unit {

    /**
     * Saves only when the text differs from the current value, so unchanged input sends no
     * request.
     */
    override fun invoke(value: String) {
        when (mode) {
            else -> if (value != currentValue) {
                val viewModel = owningFragment.getViewModel()
                viewModel.launchIn(K_2.a, IgnoreNoteSaver(viewModel, userId, value, ModeCallback(mode, 1, owningFragment), null))
            }
        }
    }
}
