package app.review.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ignore.IgnoreListFragment
import app.media.MediaListFragment
import app.tabs.TabsFragment
import app.ui.review.ReviewsFragment
import com.github.terrakok.cicerone.androidx.Creator as FragmentCreator
import ru.zenvavo.client.model.media.Media

/**
 * A single object serves many callback interfaces. kind selects the branch, and target is cast to
 * the type that branch expects, so pairing a kind with the wrong target fails with a
 * ClassCastException when the callback fires. Only the screen creator and the reviews list's and
 * the ignore list's refreshes are built: the other interfaces and members wait in CallbackDispatcherPending.kt.
 */
class CallbackDispatcher(
    val kind: Int,
    val target: Any?,
) : FragmentCreator<FragmentFactory, Fragment>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Kind 15 builds a TabsFragment that receives target as a string under "tcf_extra_name". Every
     * other kind treats target as Media: the similar titles' list (app.media.MediaListFragment).
     */
    override fun create(argument: FragmentFactory): Fragment {
        when (kind) {
            15 -> {
                val tag = target as String
                val tabsFragment = TabsFragment()
                val bundle = Bundle()
                bundle.putString("tcf_extra_name", tag)
                tabsFragment.setArguments(bundle)
                return tabsFragment
            }
        }

        val media = target as Media
        val bundle = Bundle()
        bundle.putParcelable("media", media)
        val fragment = MediaListFragment()
        fragment.setArguments(bundle)
        return fragment
    }

    /**
     * Kinds 2 and 17 are the reviews list's and the ignore list's pull to refresh: the scroll listener
     * is reset and the list loads again from its first page. The other kinds wait in
     * CallbackDispatcherPending.kt.
     */
    override fun onRefresh() {
        when (kind) {
            2 -> {
                val reviewsFragment = target as ReviewsFragment
                reviewsFragment.reload()
            }
            17 -> {
                val ignoreListFragment = target as IgnoreListFragment
                val decoration = ignoreListFragment.scrollListener
                if (decoration != null) {
                    decoration.reset()
                }
                val viewModel = ignoreListFragment.viewModel
                val searchVisible = viewModel.reset(false)
                return
            }

            else -> throw IllegalStateException("kind $kind")
        }
    }
}
