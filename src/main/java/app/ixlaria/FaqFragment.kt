/*
 * Hosts the FAQ as a stack of child screens: the main list, then a category's articles, then one
 * article. Taps from the lists and articles from the view model's channel go to onItemClicked,
 * which pushes a child fragment and a matching toolbar title. Back presses pop both together. The
 * titles live in the view model, so they outlast the view, and the toolbar shows the top one or
 * the default FAQ title.
 */
package app.ixlaria

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.helpers.ThemeColors
import app.ui.binding.ToolbarBinding
import app.ui.feed.FeedItem
import app.ui.feed.UserItem
import app.ui.feed.VoteItem
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import np.NPFog
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.LibAppBarLayout
import ui.base.BaseFragment
import ui.base.BaseViewModel

class FaqFragment : BaseFragment<ToolbarBinding>() {

    /**
     * Scoped to this fragment, so loaded data, the title stack and the current load job survive
     * view recreation.
     */
    private val viewModel: IxlaRiaViewModel by viewModels()
    private val faqMainFragment by lazy { FaqMainFragment() }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ToolbarBinding {
        val view = inflater.inflate(NPFog.d(2071641645), container, false)
        // Remembers the id of the first view that could not be found
        var id = R.id.appBar
        if (androidx.viewbinding.ViewBindings.findChildViewById<LibAppBarLayout>(view, id) != null) {
            id = R.id.fragmentContainer
            if (androidx.viewbinding.ViewBindings.findChildViewById<FrameLayout>(view, id) != null) {
                id = R.id.progressBar
                val progressBar = androidx.viewbinding.ViewBindings.findChildViewById<CircularProgressIndicator>(view, id)
                if (progressBar != null) {
                    id = R.id.titleText
                    val titleText = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id)
                    if (titleText != null) {
                        id = R.id.toolbar
                        val toolbar = androidx.viewbinding.ViewBindings.findChildViewById<MaterialToolbar>(view, id)
                        if (toolbar != null) {
                            // The root is cast to CoordinatorLayout; any other root type throws
                            // ClassCastException.
                            return ToolbarBinding(view as CoordinatorLayout, progressBar, titleText, toolbar)
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id then names the missing view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // The bottom window inset becomes the root's bottom padding.
        applyWindowInsets(binding.root, 7) { insets -> binding.root.updatePadding(bottom = insets.bottom) }

        binding.toolbar.apply {
            setNavigationIcon(R.drawable.ic_back)
            setNavigationIconTint(ThemeColors.resolveColor(requireContext(), R.attr.colorTitle))
            // The back arrow first tries to pop a child screen, and only forwards to the
            // activity's dispatcher when none is left.
            setNavigationOnClickListener { if (!onBackPressed()) requireActivity().onBackPressedDispatcher.onBackPressed() }
        }

        // An empty title stack means no child screen was pushed, so the main list is installed
        // with replace and no back stack entry; otherwise the titles are still held and only the
        // toolbar needs refreshing.
        if (viewModel.backStackTitles.isEmpty()) {
            childFragmentManager.commit {
                replace(R.id.fragmentContainer, faqMainFragment, "faq_main")
            }
        } else {
            updateTitle()
        }

        // receiveAsFlow consumes the channel, so each article sent is handled once, even when
        // collection restarts.
        val articles = viewModel.articleFlow.receiveAsFlow()
        with(viewLifecycleOwner) {
            lifecycleScope.launch {
                // Collection follows the view's lifecycle and stops when the view is destroyed.
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    articles.collect { faq -> onItemClicked(faq) }
                }
            }
        }

        viewModel.loadingState.observe(viewLifecycleOwner) { isLoading ->
            binding.progressBar.isVisible = isLoading
        }
    }

    fun onItemClicked(faq: FeedItem) {
        when (faq) {
            is UserItem -> {
                // Articles reload only when the clicked category differs from the selected one: if
                // the selected pair's second value is 5 and userId is 5, the loaded list is
                // reused. With no selection, the comparison is null != userId, so the list always
                // reloads.
                if (viewModel.selectedFaq.value?.second?.toLong() != faq.userId) {
                    // The selection and articles are cleared first, so the new screen does not
                    // show the previous category's entries.
                    viewModel.selectedFaq.value = null
                    viewModel.faqArticles.value = null
                    // The job is kept so a back press can cancel a load still in progress.
                    viewModel.loadJob = BaseViewModel.launchWithLoadingState(viewModel, Dispatchers.IO) {
                        viewModel.loadArticles(faq.userId)
                    }
                }

                // The article list is pushed whether or not a reload started; each push adds one
                // title, which keeps titles and back stack entries in step.
                addFaqFragment(ArticleListFragment(), "faq_articles_${faq.userId}")
                viewModel.backStackTitles.add(faq.name)
            }
            is VoteItem -> {
                // The article is opened by the slug carried in subtitle, with a back stack tag
                // built from voteId.
                addFaqFragment(IxlaRiaFragment().apply { arguments = bundleOf("articleSlug" to faq.subtitle) }, "faq_article_${faq.voteId}")
                viewModel.backStackTitles.add(faq.title)
            }
            else -> return
        }

        updateTitle()
    }

    /**
     * Pops one child screen together with its title and cancels a pending load. With no child
     * entries it leaves the press to the host (false), which closes this screen.
     */
    override fun onBackPressed(): Boolean {
        // Popping one entry and removing one title keeps the two stacks matched.
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()

            viewModel.backStackTitles.removeLastOrNull()
            // Any load still running is cancelled, even one started for a screen lower in the
            // stack.
            viewModel.loadJob?.cancel()
            updateTitle()
            return true
        }
        return super.onBackPressed()
    }

    /**
     * add, not replace, keeps the screen below alive under the new one; addToBackStack lets
     * popBackStack reverse the step with the pop animations.
     */
    fun addFaqFragment(fragment: BaseFragment<*>, tag: String) {
        childFragmentManager.commit {
            setCustomAnimations(R.anim.nav_default_enter_anim, R.anim.nav_default_exit_anim, R.anim.nav_default_pop_enter_anim, R.anim.nav_default_pop_exit_anim)
            add(R.id.fragmentContainer, fragment, tag)
            addToBackStack(tag)
        }
    }

    fun updateTitle() {
        // An empty title stack falls back to the default FAQ title.
        binding.titleText.text = viewModel.backStackTitles.lastOrNull() ?: getString(R.string.faq_toolbar_title)
        // Both the title and the toolbar are reset to full opacity whenever the title changes.
        binding.titleText.alpha = 1f
        binding.toolbar.alpha = 1f
    }
}
