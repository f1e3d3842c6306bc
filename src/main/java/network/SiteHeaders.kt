package network

import ru.zenvavo.client.source.SourceType

/** The site header of API requests (ApiHelper's siteId). */
object SiteHeaders {
    /** The header's value for the site: its API slug. */
    fun value(site: SourceType): String = site.apiSlug
}
