/*
 * Produces a value on each invoke call, chosen by kind: the system notification manager, or a new
 * ImageView showing a fixed drawable tinted with a color that ThemeColors resolves from the
 * context's theme.
 */
package app.notification

import android.app.NotificationManager
import android.content.Context
import android.content.res.ColorStateList
import android.widget.ImageView
import app.helpers.ThemeColors

// kind selects which value is produced: the notification manager or a tinted icon view
class SystemServiceProvider(
    private val context: Context,
    private val kind: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            1 -> {
                // Kinds 1 and 2 run the same code, and each call builds a fresh view, so no view
                // is shared between callers.
                val view = ImageView(context)
                view.setImageResource(2131231002)
                view.imageTintList = ColorStateList.valueOf(ThemeColors.resolveColor(context, 2130969727))
                view
            }
            2 -> {
                val view = ImageView(context)
                view.setImageResource(2131231002)
                view.imageTintList = ColorStateList.valueOf(ThemeColors.resolveColor(context, 2130969727))
                view
            }
            else -> context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
    }

}
