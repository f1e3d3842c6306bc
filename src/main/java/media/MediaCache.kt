package media

import ru.zenvavo.client.model.media.Media

/** The titles handed on to be read, by their path; the reader puts one in before it opens it (openReader). Written from that call. */
object MediaCache {
    private val items = HashMap<String, Media>()

    fun put(media: Media) {
        items[media.slugUrl] = media
    }
}
