/*
 * Identifies one page by its own, chapter and branch ids, with URL, size and local flag.
 */
package app.manga.data

data class MangaPage(val id: Long, val chapterId: Long,
    val branchId: Long,
    val slug: Int, val url: String,
    val width: Int = 0, val height: Int = 0,
    val isLocal: Boolean = false)
