package ui.search

/**
 * Sort keys of the team catalog (sent as "&sort_by=" + key); title is the menu label.
 * Ordinal 3 (likes_count) is the default the screen shows as checked.
 */
enum class SortField(val title: String, val key: String) {
    NAME("По названию", "name"),
    CREATED_AT("По дате создания", "created_at"),
    SUBSCRIBES_COUNT("По подписчикам", "subscribes_count"),
    LIKES_COUNT("По лайкам", "likes_count")
}
