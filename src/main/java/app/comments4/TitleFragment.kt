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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.work.WorkManager
import api.SourceLookup
import app.ui.binding.TitlePageBinding
import app.reader.download.ChaptersFragment
import app.media.util.MediaUtils
import app.ui.presenter.MediaPreviewFragment
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ru.zenvavo.client.model.Toast
import ru.zenvavo.R
import ui.base.BaseFragment

/**
 * The title page, the "preview_" screen: its view model reads the title from the "media" argument,
 * and its tabs are the child fragments of a ViewPager2 (tagged "f<position>"), which share that view
 * model through requireParentFragment(). Tab 0 is the title's info (MediaPreviewFragment), tab 1 its chapters (ChaptersFragment);
 * ReaderFlowCollector kind 12 adds the comments (ArticleCommentsFragment) as the last while the device is online.
 */
class TitleFragment : BaseFragment<TitlePageBinding>() {

    val viewModel: MangaDetailViewModel by viewModels()

    /** The pager's pages; ReaderFlowCollector kind 12 adds and removes the comments page. */
    lateinit var pageAdapter: TabsAdapter
    private var tabsMediator: TabLayoutMediator? = null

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
        pageAdapter = TabsAdapter(this)
        binding.viewPager.adapter = pageAdapter
        updateTabs()
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            ChangedScoreLauncher(owner, viewModel.appManager.networkState, this@TitleFragment, Ref.BooleanRef())()
        }
        owner.lifecycleScope.launch { ScoreUpdateLauncher(owner, viewModel.chapters, this@TitleFragment)() }
        // The page's events while it shows: a notice as a toast, and UnitEvent (a signed-out user's rating,
        // vote, reply or download) as the sign-in prompt.
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.receiveAsFlow().collect { event ->
                    if (event is Toast) MediaUtils.showToast(this@TitleFragment, event)
                    if (event === UnitEvent) com.bumptech.glide.d_2.a0(requireContext(), null)
                }
            }
        }
    }

    /** Builds the tab row again from the pager's pages. */
    fun updateTabs() {
        tabsMediator?.detach()
        tabsMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.setText(if (pageAdapter.fragments[position] is ArticleCommentsFragment) R.string.comments_title else TAB_TITLES[position])
        }.also { it.attach() }
    }

    /** The chapters tab's title with the title's chapter [count]. */
    fun setTabTitle(count: Int, title: String) {
        binding.tabLayout.getTabAt(1)?.text = "$title $count"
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

    /** The page's tabs, by position: the info and the chapters, then the pages added. */
    class TabsAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        val fragments: MutableList<Fragment> = mutableListOf(MediaPreviewFragment(), ChaptersFragment())

        fun addFragment(page: Fragment) {
            fragments.add(page)
        }

        override fun getItemCount() = fragments.size

        override fun createFragment(position: Int): Fragment = fragments[position]
    }

    companion object {
        private val TAB_TITLES = intArrayOf(R.string.title_tab_info, R.string.chapters)
    }
}
