package app.downloads2

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.comments4.TitleFragment
import ru.zenvavo.client.model.media.Media

/**
 * The title page of a title in the download queue: its "media" argument, with "localVersion" 1 so
 * the page shows the downloaded copy (the key its view model reads, as LocalVersionPreview sets it).
 */
object PreviewFactory {
    fun create(media: Media): Fragment =
        TitleFragment().apply {
            arguments = bundleOf("media" to media, "localVersion" to 1)
        }
}
