package app.comments4

import android.content.res.Configuration
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.work.WorkManager
import api.SourceLookup
import app.ui.binding.TitlePageBinding
import app.reader.download.ChaptersFragment
import app.ui.presenter.MediaPreviewFragment
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import ru.zenvavo.R
import ui.base.BaseFragment

/**
 * The title page, the "preview_" screen: its view model reads the title from the "media" argument,
 * and its tabs are the child fragments of a ViewPager2 (tagged "f<position>"), which share that view
 * model through requireParentFragment(). Tab 0 is the title's info (MediaPreviewFragment), tab 1 its chapters (ChaptersFragment).
 */
class TitleFragment : BaseFragment<TitlePageBinding>() {

    val viewModel: MangaDetailViewModel by viewModels()

    /** The theme of the title's own site, which tabs of a title from another site inflate with. */
    val contextThemeWrapper: ContextThemeWrapper by lazy {
        val source = SourceLookup.findSourceType(viewModel.media.sourceId)
        val night = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        ContextThemeWrapper(requireContext(), if (night) source.darkThemeRes else source.normalThemeRes)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        TitlePageBinding.inflate(inflater, container)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Downloads deleted from the device (the "DeleteLocal" work) leave the title's chapters.
        val update = ChapterBranchUpdate(Ref.BooleanRef(), this)
        lifecycleScope.launch {
            WorkManager.getInstance(requireContext()).getWorkInfosForUniqueWorkFlow("DeleteLocal").collect { update(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.viewPager.adapter = TabsAdapter(this)
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.setText(TAB_TITLES[position])
        }.attach()
    }

    /**
     * Asks for the user's score of the title (0 without one); RatingDialogFragment reports the pick
     * back to this page. Without a signed-in user the page is asked to sign in instead.
     */
    fun showRateDialog() {
        if (!viewModel.authManager.isLoggedIn()) {
            viewModel.events.trySend(UnitEvent)
            return
        }
        val score = viewModel.detailsState.value?.titleInfo?.third as Int? ?: 0
        RatingDialogFragment().apply {
            arguments = bundleOf("score" to score)
            listener = this@TitleFragment
        }.show(childFragmentManager, "RatingDialogFragment")
    }

    /** The page's tabs, by position. */
    private class TabsAdapter(private val fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount() = TAB_TITLES.size

        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> MediaPreviewFragment()
            1 -> ChaptersFragment()
            else -> throw IllegalArgumentException("no tab $position")
        }
    }

    companion object {
        private val TAB_TITLES = intArrayOf(R.string.title_tab_info, R.string.chapters)
    }
}
