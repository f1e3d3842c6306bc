package app.notifications

import ru.zenvavo.R

/** How often notifications are gathered and sent: [value] is the period in days as the API keeps it, [titleId] its name in the period popup. */
enum class PeriodType(val value: Int, val titleId: Int) {
    DAY(1, R.string.notification_period_day),
    WEEK(7, R.string.notification_period_week),
    MONTH(30, R.string.notification_period_month),
}
