package app.manga.data

import ru.zenvavo.client.model.filter.IndependentFilter
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter

class MangaDetails(
    val id: Long,
    val name: String?,
    val title: String,
    val altTitle: String?,
    val altNames: Array<String>?,
    val summary: String?,
    val cover: String?,
    val label: String?,
    val model: String,
    val sourceId: String,
    val releaseDate: String?,
    val type: IndependentFilter?,
    val status: IndependentFilter?,
    val restriction: String?,
    val chapterCount: Int,
    val viewCount: Int,
    val author: String?,
    val artist: String?,
    var titleInfo: Triple<*, *, *>?,
    val genres: Array<IndependentFilter>?,
    val tags: Array<IndependentFilter>?,
    val teams: List<*>?,
    val publishers: List<*>?,
    val related: List<*>? = null,
    val similar: List<*>? = null,
    val selected: Set<*>?,
    var position: Int,
    val format: IndependentFilter?,
    val translationStatus: IndependentFilter?,
    val links: List<*>?,
    var bookmark: Bookmark?,
    var chapter: Chapter?,
    val userRating: Int? = null
) {
    /**
     * Builds the compact Media summary from these details.
     */
    fun toMedia(): Media {
        var mediaTitle: String? = title
        // An empty title falls back to name, which may itself be null.
        if (title.isEmpty()) {
            mediaTitle = name
        }
        // A null titleInfo or a null b gives an empty string. A non-String b makes this cast
        // throw.
        val infoTitle: String = (titleInfo?.second as String?) ?: ""
        // A missing status gives an empty string, not null.
        val statusTitle: String = status?.title ?: ""
        return Media(mediaTitle.orEmpty(), label.orEmpty(), cover.orEmpty(), infoTitle, statusTitle, model, sourceId, id)
    }
}
