package app.notifications

/**
 * The user's notification switches: [disabled] turns every notification off, the others turn
 * one kind on or off; [period] is the value of a [PeriodType].
 */
class NotificationSettings(
    var disabled: Boolean,
    var friendsEnabled: Boolean,
    var messagesEnabled: Boolean,
    var commentsEnabled: Boolean,
    var chaptersEnabled: Boolean,
    var period: Int,
)
