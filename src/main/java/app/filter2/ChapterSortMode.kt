package app.filter2

/**
 * How a catalog filter is shown: a long list (genres, tags), a short section of choices, or a
 * from/to input for an amount or a year.
 */
enum class ChapterSortMode {
    LIST,
    SECTION,
    AMOUNT,
    YEAR,
}
