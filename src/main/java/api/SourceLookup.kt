/*
 * Maps a site id to a SourceType by matching apiSlug, and falls back to the mutable defaultSource
 * when no slug matches.
 */
package api

import ru.zenvavo.client.source.SourceType

object SourceLookup {

    var defaultSource: SourceType = SourceType.MANGALIB

    fun getSourceId(siteId: String): Int = findSourceType(siteId).columnCount

    fun findSourceType(siteId: String): SourceType {
        return SourceType.values().firstOrNull { it.apiSlug == siteId } ?: defaultSource
    }

    fun isSpecialSource(sourceId: String) = sourceId.run { this == "4" || this == "2" }
}
