/*
 * Runs one-argument callbacks whose body is chosen by kind, each acting on owner cast to the type
 * that kind expects. Some kinds take a Boolean to stop a swipe-refresh spinner or to dim a button,
 * one shows a toast over a dialog, two reset scroll listeners and reload paged sections, and two
 * return a value built from owner. If owner does not match its kind's cast, a ClassCastException
 * is thrown; an unlisted kind throws IllegalStateException.
 */
package app.ban

import kotlin.jvm.internal.Lambda

import app.downloads.TabFragment
import app.ui.binding.LayoutToolbarBinding

import com.google.android.material.button.MaterialButton
import android.support.v4.media.session.a_2
import app.bookmarks.folder.FolderPickerFragment
import app.media.util.MediaUtils
import app.pages.BaseListFragment as SectionsFragment
import app.pages.PageQuery as SectionPage
import collections.ui.CollectionsTabsFragment as CollectionPagerFragment
import collections.ui.UserCollectionsFragment as CollectionSectionsFragment
import collections.ui2.SortOrder as HistoryUpdate
import ru.zenvavo.client.model.Toast

// kind selects the callback body; owner is the object that body acts on. Kinds 1, 2, 4, 5, 8, 12-15, 17-28
// and the else branch wait in DispatchLambdaPending.kt until what they act on is in the build.
class DispatchLambda(
    @JvmField val kind: Int,
    @JvmField val owner: Any?
) : Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {

        when (kind) {

            0 -> {
                // Only false stops the spinner; true leaves the refreshing state untouched.
                if (!(p1 as Boolean)) {
                    // The !! throws NullPointerException if the binding has already been cleared.
                    val binding = (owner as BanListFragment).binding!! as LayoutToolbarBinding
                    binding.swipeRefresh.isRefreshing = false
                }

                return Unit
            }

            3 -> {
                val toast = p1 as Toast
                val dialog = (owner as FolderPickerFragment).dialog
                // If the dialog or its window is null, the safe calls mean no toast is shown.
                val decorView = dialog?.window?.decorView
                decorView?.let {
                    MediaUtils.showToast(it.context, toast, a_2.s(12.0f))
                }

                return Unit
            }

            6 -> {
                // The cast only checks the argument's type; its value is never read.
                p1 as HistoryUpdate
                val fragment = owner as CollectionSectionsFragment
                val scrollListener = fragment.scrollListener
                scrollListener?.reset()

                val viewModel = (fragment as SectionsFragment<*, *>).createViewModel()
                // getOrNull returns null when the tab id is past the end of the list, and then
                // nothing reloads; for example, tab id 3 on a two-item list.
                val sectionPage = viewModel.getItems().getOrNull(fragment.getTabId()) as SectionPage?
                sectionPage?.let {
                    it.updateLoadingState(true)

                    // The loading state is set first, then the count is set to 1, and only then
                    // does the page reload with false.
                    sectionPage.refreshCount = 1
                    sectionPage.reload(false)
                }

                return Unit
            }

            7 -> {
                p1 as String?
                val fragment = owner as CollectionPagerFragment
                val list = fragment.childFragmentManager.fragments

                // Only SectionsFragment children get their listeners reset; all other children are
                // skipped before the single reloadAll call.
                for (child in list) {
                    if (child is SectionsFragment<*, *>) {
                        val scrollListener = child.scrollListener
                        scrollListener?.reset()
                    }
                }

                fragment.viewModel.reloadAll()

                return Unit
            }

            9 -> {
                val range = p1 as IntRange
                // The range is inclusive, so 1..3 on "abcdef" gives "bcd".
                return (owner as CharSequence).substring(range)
            }

            10 -> {
                p1 as List<*>
                // Returns owner unchanged, whatever list p1 holds.
                return owner as List<*>
            }

            11 -> {
                if (!(p1 as Boolean)) {
                    val binding = (owner as TabFragment).binding
                    binding.swipeRefresh.isRefreshing = false
                }

                return Unit
            }

            16 -> {
                val b = p1 as Boolean
                val button = owner as MaterialButton
                // True dims the button to 0.4 alpha and disables it; false restores full alpha and
                // enables it.
                button.alpha = if (b) 0.4f else 1f
                button.isEnabled = !b

                return Unit
            }

            else -> throw IllegalStateException("kind $kind")
        }
    }

}
