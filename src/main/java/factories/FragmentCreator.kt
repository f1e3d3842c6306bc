package factories

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.comments4.TitleFragment
import app.downloads2.DownloadsFragment
import com.github.terrakok.cicerone.androidx.Creator
import ru.zenvavo.client.model.media.Media

/** The screens the main screen opens by number: 1 the downloads list, 2 the title page of [media]. */
class FragmentCreator(val type: Int, val media: Media? = null) : Creator<FragmentFactory, Fragment> {

    override fun create(argument: FragmentFactory): Fragment = when (type) {
        1 -> DownloadsFragment()
        // The title page's view model reads the title from its "media" argument; the preview is its
        // first tab, which needs the page as its parent.
        2 -> TitleFragment().apply { arguments = bundleOf("media" to media) }
        else -> throw IllegalArgumentException("no fragment type $type")
    }
}
