package callbacks

import android.view.View
import android.widget.PopupWindow
import app.notifications.NotificationSettings
import app.notifications.NotificationSettingsFragment
import app.notifications.PeriodType
import kotlin.jvm.internal.Ref

/**
 * A pick in a popup's ControlsSectionView (the picked radio, whose tag is its position); [kind]
 * 23: the notification period, kept in the settings [target] and shown on [owner]'s period
 * button, then the popup closes.
 */
class MenuSelectionCallback(
    private val target: Any,
    private val owner: Any,
    private val popup: Ref.ObjectRef<PopupWindow>,
    private val kind: Int
) : (Any?) -> Unit? {

    override fun invoke(picked: Any?): Unit? {
        when (kind) {
            23 -> {
                val settings = target as NotificationSettings
                val fragment = owner as NotificationSettingsFragment
                val period = PeriodType.values()[(picked as View).tag as Int]
                settings.period = period.value
                fragment.binding.buttonPeriod.text = fragment.getString(period.titleId)
                popup.element?.dismiss()
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
        return Unit
    }
}
