package sites

import ru.zenvavo.client.source.SourceType

/** The app's sites (SourceType) as the title pages find them. */
object SiteUtils {
    /** The site that serves titles of the API model: anime and novels have their own, the rest is MangaLIB's. */
    fun fromModel(model: String?): SourceType = when (model) {
        "anime" -> SourceType.ANIMELIB
        "novel" -> SourceType.RANOBELIB
        else -> SourceType.MANGALIB
    }
}
