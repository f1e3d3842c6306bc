package app.ui.dispatch

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.comments4.TitleFragment
import com.github.terrakok.cicerone.androidx.Creator
import ru.zenvavo.client.model.media.Media

/**
 * Shared implementation of the screens' callbacks; [kind] selects the behaviour of each call, on
 * [target] with the caller's [extra] value. Kind 16 creates the title page of a [Media] target,
 * with [extra] as its "localVersion" argument (null for the site's copy).
 */
class CaseDispatcher(val target: Any?, val kind: Int, val extra: Any?) : Creator<FragmentFactory, Fragment> {

    override fun create(argument: FragmentFactory): Fragment = when (kind) {
        16 -> TitleFragment().apply { arguments = bundleOf("media" to target as Media, "localVersion" to extra) }
        else -> throw IllegalStateException("kind $kind")
    }
}
