package app.people

/**
 * Sort keys of the people lists (sent as "&sort_by=" + field); title is the menu label.
 * Ordinal 2 (subscribes_count) is the default the screens show as checked.
 */
enum class SortField(val title: String, val field: String) {
    NAME("По названию", "rus_name"),
    CREATED_AT("По дате добавления", "created_at"),
    SUBSCRIBES_COUNT("По подпискам", "subscribes_count")
}
