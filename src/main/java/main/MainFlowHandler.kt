package main

import app.events.UiEvent
import kotlinx.coroutines.flow.FlowCollector
import ru.zenvavo.client.model.user.AuthUser
import ru.zenvavo.feature.main.ui.MainActivity

/**
 * The main screen's collectors, chosen by [branch]: 0 to 2 show the effects of the notice bus, the
 * payment and the main view model; 3 follows the signed-in user.
 */
class MainFlowHandler(val activity: MainActivity, val branch: Int) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (branch) {
            0, 1, 2 -> activity.handleEffect(value as UiEvent)
            3 -> {
                // A sign-in loads the profile for the drawer; a sign-out clears it.
                if (value as AuthUser? != null) {
                    activity.viewModel.refreshUser()
                } else {
                    activity.viewModel.userState.value = null
                }
            }
            else -> throw IllegalArgumentException("no flow branch $branch")
        }
    }
}
