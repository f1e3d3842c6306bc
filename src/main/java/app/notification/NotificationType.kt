package app.notification

import ru.zenvavo.R

/**
 * A notification's kind, named as the API's "notification_type" upper-cased. [index] is the
 * notifications tab that counts it (0, "all", holds the total); [icon] is shown for an item without
 * a cover, null takes its source's icon.
 */
enum class NotificationType(val index: Int, val icon: Int?) {
    CHAPTER(1, null),
    COMMENTS(2, R.drawable.ic_comment_bar_reply),
    OTHER(3, R.drawable.material_ic_notification_24dp),
    SUBSCRIPTION(3, R.drawable.icon_notifications_active_filled_24),
}
