package app.notifications

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects a flow of the notification settings screen; index 0 shows the loaded settings on the
 * screen's switches and period button, each switch then changing its field of those settings.
 */
class SettingsFlowCollector(
    private val scope: CoroutineScope,
    private val settingsFragment: NotificationSettingsFragment,
    private val index: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val settings = value as NotificationSettings? ?: return
        if (!settingsFragment.hasBinding()) return
        with(settingsFragment.binding) {
            // The order of SettingsToggleListener's indexes: 0 all (inverted), 1 friends, 2
            // messages, 3 comments, 4 chapters.
            val switches = listOf(
                switchAll to !settings.disabled,
                switchFriends to settings.friendsEnabled,
                switchMessages to settings.messagesEnabled,
                switchComments to settings.commentsEnabled,
                switchChapters to settings.chaptersEnabled,
            )
            switches.forEachIndexed { switchIndex, (switch, checked) ->
                switch.setOnCheckedChangeListener(null)
                switch.isChecked = checked
                switch.setOnCheckedChangeListener(SettingsToggleListener(settings, switchIndex))
            }
            val period = PeriodType.values().firstOrNull { it.value == settings.period } ?: PeriodType.WEEK
            buttonPeriod.text = settingsFragment.getString(period.titleId)
        }
    }
}
