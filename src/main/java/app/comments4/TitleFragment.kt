package app.comments4

import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.work.WorkManager
import api.SourceLookup
import app.bookmarks.folder.FolderActionListener
import app.ui.binding.DetailsBinding
import app.reader.download.ChaptersFragment
import app.media.util.MediaUtils
import app.ui.actions2.MenuLayout
import app.ui.presenter.AlternativeNamesSheet
import app.ui.presenter.MediaPreviewFragment
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.R
import ui.base.BaseFragment

/**
 * The title page, the "preview_" screen: its view model reads the title from the "media" argument,
 * and its tabs are the child fragments of a ViewPager2 (tagged "f<position>"), which share that view
 * model through requireParentFragment(). Tab 0 is the title's info (MediaPreviewFragment), tab 1 its chapters (ChaptersFragment);
 * ReaderFlowCollector kind 12 adds the comments (ArticleCommentsFragment) as the last while the device is online.
 * Its header's buttons are ArticleActionClickListener's kinds; for the folder picker that one opens, the page is
 * the FolderActionListener (the user's folders, a new folder and the title's move into one).
 */
class TitleFragment : BaseFragment<DetailsBinding>(), FolderActionListener {

    val viewModel: MangaDetailViewModel by viewModels()

    /** The fade of the options button after its menu closed (the popup helper's); the button's next tap stops it. */
    var optionsAnimator: ValueAnimator? = null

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
        DetailsBinding.inflate(inflater, container)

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
        // The header: back, the title's names (both open the names sheet), rate, the folder (a downloaded
        // title's storage) and the options, each with its kind of ArticleActionClickListener.
        with(binding) { listOf(buttonBack, textTitle, textSubtitle, buttonRate, buttonFolder, buttonOptions) }
            .forEachIndexed { kind, view -> view.setOnClickListener(ArticleActionClickListener(this, kind)) }
        if (viewModel.isLocal()) binding.buttonFolder.setText(R.string.title_storage)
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
        // The header's names, once the details are in.
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.detailsState.filterNotNull().collect { details ->
                    binding.textTitle.text = details.title.ifEmpty { details.name }
                    binding.textSubtitle.text = details.name
                }
            }
        }
    }

    /** The header's back: the screen before the page. */
    fun navigateUp() = navigateBack()

    /** The title's names (Russian, original, English and its other names) in their sheet, once the details are in. */
    fun showLabelsSheet() {
        val details = viewModel.detailsState.value ?: return
        AlternativeNamesSheet().apply {
            arguments = bundleOf("rusName" to details.title, "name" to details.name, "engName" to details.altTitle,
                "alternativeNames" to details.alternativeNames)
        }.show(childFragmentManager, "AlternativeNamesSheet")
    }

    /**
     * The header's options menu, just shown in [popup]: its first entry shares the title's link, a
     * downloaded title's last one opens its storage sheet (as the header's storage button does).
     */
    fun onOptionsMenuShown(menu: MenuLayout, popup: PopupWindow) {
        menu.itemClickListener = { index ->
            popup.dismiss()
            if (index == 0) {
                val link = "https://test-front.reader.example/ru/${viewModel.media.model}/${viewModel.media.slugUrl}"
                val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
                startActivity(Intent.createChooser(share, getString(R.string.title_menu_share)))
            } else if (viewModel.isLocal()) {
                ArticleActionClickListener(this, 4).onClick(binding.buttonFolder)
            }
        }
    }

    override val isUserLoggedIn: Boolean
        get() = viewModel.authManager.isLoggedIn()

    override fun getFolders(): List<Folder>? = viewModel.folders()

    override fun createFolder(title: String, loading: MutableLiveData<Boolean>, onGranted: ((Any?) -> Any?)?, reset: ((Any?) -> Any?)?) {
        viewModel.createFolder(title, loading, { onGranted?.invoke(it) }, { reset?.invoke(it) })
    }

    /** The folder picker's pick: the title goes into [folder] (out of its folder without one); the picker opened from here has no [media]. */
    override fun moveBookmark(folder: Folder?, media: Media?, bookmark: Bookmark?) {
        viewModel.saveBookmark(folder)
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
