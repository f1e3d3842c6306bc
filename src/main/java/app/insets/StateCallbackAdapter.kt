/*
 * Routes one callback argument to one of eighteen handlers, chosen by the kind fixed at
 * construction, and acts on the receiver held by FunctionReferenceImpl. Most branches take a
 * Boolean loading or refreshing flag and switch progress indicators against content views on a
 * fragment binding. Kinds 6 to 9 pass a number on as a Long. Kind 4 starts image capture or
 * picking in CropImageActivity, and kind 10 draws ReaderUIState into the reader bars. Each branch
 * casts both the receiver and p1, so kind must agree with the receiver's class and the argument
 * type.
 */
package app.insets

import app.folders.sync.ProfileFragment
import app.ui.events.ContentSettingsFragment
import app.ui.search.SearchFragment
import app.ixlaria.VoteBottomSheetFragment
import app.signin.LoginFragment
import app.favourite.FavouriteFragment
import app.catalog.CatalogFragment
import app.folders.BookmarksFragment
import app.helpers.ThemeColors
import app.listitems.LoadingItem
import ru.zenvavo.ui.reader.ReaderActivity
import ru.zenvavo.ui.reader.ReaderUIState
import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import com.canhub.cropper.CropImageActivity
import java.io.File
import kotlin.jvm.internal.FunctionReferenceImpl
import np.NPFog

/**
 * Bound callback that passes a state value to one of several handlers, selected by [kind].
 */
class StateCallbackAdapter(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Any?, Unit> {

    /**
     * A kind that does not match the receiver or argument type throws ClassCastException at the
     * cast. Every kind outside 0 to 16 falls through to the FavouriteFragment branch.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val refreshing = p1 as Boolean
                val frag = receiver as UserProfileFragment2
                // When loading ends, the swipe spinner stops and initialized is cleared, so the
                // next refresh shows the full-screen progress bar again.
                if (!refreshing) {
                    frag.binding.swipeRefreshLayout.isRefreshing = false
                    frag.initialized = false
                }
                // Worked case: refreshing=true with initialized=false hides the swipe layout and
                // shows progressBar. refreshing=false shows the swipe layout and hides
                // progressBar. refreshing=true with initialized=true keeps the content visible and
                // shows no full-screen bar.
                frag.binding.swipeRefreshLayout.visibility = if (!refreshing || frag.initialized) View.VISIBLE else View.GONE
                frag.binding.progressBar.visibility = if (refreshing && !frag.initialized) View.VISIBLE else View.GONE
            }
            1 -> {
                val spinning = p1 as Boolean
                val b2 = (receiver as UserProfileFragment2).binding
                b2.progressBarAction.visibility = if (spinning) View.VISIBLE else View.GONE
                // Text and icon are cleared while spinning so progressBarAction stands alone on
                // the button. This branch never restores them when spinning turns false.
                if (spinning) b2.editButton.apply { text = null; icon = null }
            }
            2 -> {
                val refreshing = p1 as Boolean
                val frag = receiver as UserProfileFragment
                // Same logic as kind 0, applied to UserProfileFragment.
                if (!refreshing) {
                    frag.binding.swipeRefreshLayout.isRefreshing = false
                    frag.initialized = false
                }
                frag.binding.swipeRefreshLayout.visibility = if (!refreshing || frag.initialized) View.VISIBLE else View.GONE
                frag.binding.progressBar.visibility = if (refreshing && !frag.initialized) View.VISIBLE else View.GONE
            }
            3 -> {
                val refreshing = p1 as Boolean
                val frag = receiver as BookmarksFragment
                // hasBinding is checked first, so binding is never read when the fragment has
                // none. Only the end of a refresh is handled, and true leaves the spinner as it
                // is.
                if (frag.hasBinding && !refreshing) frag.binding.refreshLayout.isRefreshing = false
            }
            4 -> {
                val source = p1 as Enum<*>
                val activity = receiver as CropImageActivity
                // Ordinal 0 captures into a temporary file, ordinal 1 picks an existing image.
                when (source.ordinal) {
                    0 -> {
                        val tmp = File.createTempFile("tmp_image_file", ".png", activity.cacheDir)
                        tmp.createNewFile()
                        tmp.deleteOnExit()
                        val uri = F3.v0_2.J(activity, tmp)
                        activity.F_3 = uri
                        activity.H.a(uri)
                    }
                    1 -> {
                        activity.G.a("image/*")
                    }
                }
            }
            5 -> {
                val enabled = p1 as Boolean
                val frag = receiver as CatalogFragment
                val b3 = frag.binding
                val page = frag.viewModel.page
                val progress = b3.progressBar
                val refresh = b3.refreshLayout
                // The full-screen bar is used only for the first page and only when the swipe
                // spinner is idle, so two indicators never show together. Example: page 1, not
                // refreshing, enabled=true shows it. Page 3 leaves it unchanged.
                if (page <= 1 && !refresh.isRefreshing) progress.visibility = if (enabled) View.VISIBLE else View.GONE
                // Disabling always hides both indicators, whatever the page.
                if (!enabled) {
                    progress.visibility = View.GONE
                    refresh.isRefreshing = false
                }
            }
            6 -> {
                // Kinds 6 and 7 are identical. The Number cast accepts Int or Long before
                // converting.
                val value = (p1 as Number).toLong()
                (receiver as P4.h).b(value)
            }
            7 -> {
                val value = (p1 as Number).toLong()
                (receiver as P4.h).b(value)
            }
            8 -> {
                val value = (p1 as Number).toLong()
                val controller = receiver as P4.h
                controller.b(value)
                // Kinds 8 and 9 differ only in using field g or h and in passing 0 or 1 to P4.g_2.
                // When the check fails, the work is posted instead of run inline.
                if (B5.d_2.a()) {
                    val view = controller.e
                    // With no view, the inline call is skipped, but the value has already been
                    // passed to b.
                    if (view != null) {
                        val resolver = view.expressionResolver
                        controller.b.g(view, resolver, controller.g, "timer", null)
                    }
                } else {
                    B5.d_2.a.post(P4.g_2(controller, 0))
                }
            }
            9 -> {
                val value = (p1 as Number).toLong()
                val controller = receiver as P4.h
                controller.b(value)
                if (B5.d_2.a()) {
                    val view = controller.e
                    if (view != null) {
                        val resolver = view.expressionResolver
                        controller.b.g(view, resolver, controller.h, "timer", null)
                    }
                } else {
                    B5.d_2.a.post(P4.g_2(controller, 1))
                }
            }
            10 -> {
                val ui = p1 as ReaderUIState?
                val activity = receiver as ReaderActivity
                // A null state changes nothing on screen.
                if (ui != null) {
                    val chapter = ui.chapter
                    val b4 = activity.binding
                    // The subtitle is null when no chapter is set. Otherwise it is formatted from
                    // the chapter's volume and number.
                    val subtitle = if (chapter == null) null
                        else activity.getString(NPFog.d(2070199709), chapter.volume, chapter.number)
                    val header = b4.topBar.header
                    (header.titleView as TextView).text = ui.title
                    header.subtitleView.text = subtitle
                    val current = ui.currentPage
                    // The page counter is considered only while the reader controls are not
                    // visible.
                    val showCounter = !(activity.controlsVisibility().current() as Boolean)
                    val bottomBar = b4.bottomBar
                    val pageCounter = bottomBar.pageCounter
                    val total = ui.totalPages
                    // The text is always updated, for example "3 / 20". A total of -1 still yields
                    // "3 / -1", but the counter is hidden below.
                    pageCounter.text = "$current / $total"
                    if (showCounter && bottomBar.controlsLayout.visibility != View.VISIBLE) {
                        if (total != -1 && !bottomBar.pageCounterHidden) {
                            // The transition duration is set before the visibility change, so the
                            // change uses it.
                            bottomBar.layoutTransition.setDuration(bottomBar.transitionDuration)
                        }
                        pageCounter.visibility = if (total != -1 && !bottomBar.pageCounterHidden) View.VISIBLE else View.GONE
                    }
                    val viewModel = activity.viewModel
                    // A chapter counts as bookmarked when its id equals viewModel.events.progress.
                    // That choice selects both the icon and its tint attribute.
                    val isBookmarked = chapter != null && chapter.id == viewModel.events.progress
                    val icon = F.a_2.b(bottomBar.context, if (isBookmarked) 2131231009 else 2131231010)
                    bottomBar.bookmarkButton.icon = icon
                    bottomBar.bookmarkButton.iconTint = ColorStateList.valueOf(
                        ThemeColors.resolveColor(bottomBar.context, if (isBookmarked) 2130969727 else 2130969959))
                }
            }
            11 -> {
                val visible = p1 as Boolean
                (receiver as ReaderActivity).binding.imageViewLoading.visibility = if (visible) View.VISIBLE else View.GONE
            }
            12 -> {
                val voting = p1 as Boolean
                val b5 = (receiver as VoteBottomSheetFragment).binding
                b5.progressBar.visibility = if (voting) View.VISIBLE else View.GONE
            }
            13 -> {
                val loading = p1 as Boolean
                val frag = receiver as SearchFragment
                if (loading) {
                    // Search type 1 always shows loading. Other types show it only while tab 0 is
                    // selected, and otherwise return early.
                    if (frag.viewModel.searchType != 1) {
                        if (frag.binding.tabs.selectedTabPosition != 0) return
                    }
                    // A one-item list holding LoadingItem is handed to engine, so only a true flag
                    // produces this.
                    frag.viewModel.engine(listOf(LoadingItem))
                }
            }
            14 -> {
                val enabled = p1 as Boolean
                val frag = receiver as ContentSettingsFragment
                // The bottom bar is inverse to the flag: it is visible only when enabled is false.
                frag.bottomBar.visibility = if (!enabled) View.VISIBLE else View.GONE
            }
            15 -> {
                val refreshing = p1 as Boolean
                val b6 = (receiver as ProfileFragment).binding
                // Content and progress are mutually exclusive, so exactly one group is visible.
                b6.constraintLayout.visibility = if (!refreshing) View.VISIBLE else View.GONE
                b6.recyclerView.visibility = if (!refreshing) View.VISIBLE else View.GONE
                b6.progressBar.visibility = if (refreshing) View.VISIBLE else View.GONE
            }
            16 -> {
                val loading = p1 as Boolean
                val frag = receiver as LoginFragment
                // The scroll content and the progress bar swap in the same way as in
                // ProfileFragment.
                frag.binding.nestedScrollView.visibility = if (!loading) View.VISIBLE else View.GONE
                frag.binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
            }
            else -> {
                // This catch-all branch assumes a FavouriteFragment receiver and a Boolean
                // argument.
                val loading = p1 as Boolean
                (receiver as FavouriteFragment).setLoading3(loading)
            }
        }
    }
}
