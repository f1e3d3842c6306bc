package app.ui.dispatch

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.comments4.MediaArgs
import app.comments4.TitleFragment
import app.favourite.FavouriteFragment
import app.folders.sync.ProfileFragment
import com.github.terrakok.cicerone.androidx.Creator
import ru.zenvavo.client.model.media.Media

/**
 * Shared implementation of the screens' callbacks; [kind] selects the behaviour of each call, on
 * [receiver] with the caller's [argument] value. Kind 16 creates the title page of a [Media] receiver,
 * with [argument] as its "localVersion" argument (null for the site's copy), kind 17 with [argument] adding to its arguments; kind 18 the team page of a Team receiver, kind 19 the person page of a person.
 */
class CaseDispatcher(val receiver: Any?, val kind: Int, val argument: Any?) : Creator<FragmentFactory, Fragment> {

    override fun create(factory: FragmentFactory): Fragment = when (kind) {
        16 -> TitleFragment().apply { arguments = bundleOf("media" to receiver as Media, "localVersion" to argument) }
        // The title page of a Media receiver whose arguments [argument], a (MediaArgs) -> Any? or null, adds to (the home feed's loadPreview).
        17 -> TitleFragment().apply { arguments = MediaArgs(bundleOf("media" to receiver as Media)).also { (argument as ((MediaArgs) -> Any?)?)?.invoke(it) }.args }
        // The team page, whose view model reads "team".
        18 -> ProfileFragment().apply { arguments = bundleOf("team" to receiver) }
        // The person page, whose view model reads "person".
        19 -> FavouriteFragment().apply { arguments = bundleOf("person" to receiver) }
        else -> throw IllegalStateException("kind $kind")
    }
}
