/*
 * A DownloadItem key whose equality and hash use only slug, so ("a", 1) equals ("a", 5).
 */
package app.download.ui

class SlugKey(
    val slug: String,
    val order: Int
) : DownloadItem {
    override fun equals(other: Any?) = this === other || other is SlugKey && slug == other.slug
    override fun hashCode() = slug.hashCode()
}
