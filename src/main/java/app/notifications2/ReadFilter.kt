package app.notifications2

import ru.zenvavo.R

/**
 * Which notifications a tab lists by read state; the lowercase name is the server's "read_type"
 * and the key of the badge counts. [titleId] names it in the filter menu.
 */
enum class ReadFilter(val titleId: Int) {
    ALL(R.string.notifications_filter_all),
    READ(R.string.notifications_filter_read),
    UNREAD(R.string.notifications_filter_unread),
}
