package app.ui.adapter2

import app.feed.ContentKey
import app.notification.NotificationType

/** One notification in the list: what it tells of ([model]), its [type], and whether it is [read]. */
data class ContentItem(val model: ContentKey, val type: NotificationType, val read: Boolean)
