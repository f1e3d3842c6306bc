/*
 * A list row keyed by slug, whose equality and hash depend on the slug alone.
 */
package app.download.ui

class SlugItem(val slug: String) : DownloadListItem {

    override fun equals(other: Any?) = when {
        this === other -> true
        other !is SlugItem -> false
        this.slug != other.slug -> false
        else -> true
    }

    override fun hashCode(): Int = slug.hashCode()
}
