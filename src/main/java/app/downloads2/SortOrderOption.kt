package app.downloads2

/** The field the downloaded titles are sorted by; [title] is its entry in the sort menu. */
enum class SortOrderOption(val title: String) {
    DATE("По дате"),
    TITLE("По названию"),
    HISTORY("По истории чтения"),
}
