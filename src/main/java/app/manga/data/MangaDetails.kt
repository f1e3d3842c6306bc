/*
 * Holds the full details of one manga title, including names, images, filters, people, teams,
 * status and the user's bookmark and chapter. These details can be reduced to a compact Media
 * value, and all nullable strings in that value are replaced by empty ones.
 */
package app.manga.data

import ru.zenvavo.client.model.filter.IndependentFilter
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.ui.preview.person.Person

class MangaDetails(
    val id: Long,
    val name: String?,
    val title: String,
    val altTitle: String?,
    val alternativeNames: Array<String>?,
    val slug: String?,
    val slugUrl: String?,
    val imageUrl: String?,
    val model: String,
    val sourceId: String,
    val background: String?,
    val ageRestriction: IndependentFilter?,
    val type: IndependentFilter?,
    val summary: String?,
    val closeView: Int,
    val closeComments: Int,
    val releaseYear: String?,
    val views: String?,
    var titleInfo: Triple<*, *, *>?,
    val genres: Array<IndependentFilter>?,
    val tags: Array<IndependentFilter>?,
    val authors: List<Person>?,
    val artists: List<Person>?,
    val publishers: List<Person>? = null,
    val franchises: List<Person>? = null,
    val teams: Set<Team>?,
    var position: Int,
    val releaseStatus: IndependentFilter?,
    val translationStatus: IndependentFilter?,
    val formats: List<IndependentFilter>?,
    var bookmark: Bookmark?,
    var chapter: Chapter?,
    val userRating: Int? = null
) {
    /**
     * Builds a Media from the display title, image URL, slug URL, the second element of titleInfo,
     * the type's title, model, source id and id.
     */
    fun toMedia(): Media {
        var mediaTitle: String? = title
        // An empty title falls back to name. If name is null as well, the Media gets an empty
        // title.
        if (title.isEmpty()) {
            mediaTitle = name
        }
        // The cast means a non-string second element throws ClassCastException. A null titleInfo
        // or a null element gives an empty string.
        val infoTitle: String = (titleInfo?.second as String?) ?: ""
        // A missing type gives an empty string, not null.
        val statusTitle: String = type?.title ?: ""
        return Media(mediaTitle.orEmpty(), imageUrl.orEmpty(), slugUrl.orEmpty(), infoTitle, statusTitle, model, sourceId, id)
    }
}
