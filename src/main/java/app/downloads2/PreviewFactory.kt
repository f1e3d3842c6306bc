package app.downloads2

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import ru.zenvavo.client.model.media.Media

/**
 * The title page of a title in the download queue: its "media" argument, with "localVersion" 1 so
 * the page shows the downloaded copy (the key its view model reads, as LocalVersionPreview sets it).
 * The page (app.comments4.TitleFragment) is not in the build yet (see the README): it is created by
 * its class name through a fragment factory, so this opens it once it compiles and throws
 * Fragment.InstantiationException until then.
 */
object PreviewFactory {
    const val TITLE_PAGE = "app.comments4.TitleFragment"

    fun create(media: Media): Fragment =
        FragmentFactory().instantiate(PreviewFactory::class.java.classLoader!!, TITLE_PAGE).apply {
            arguments = bundleOf("media" to media, "localVersion" to 1)
        }
}
