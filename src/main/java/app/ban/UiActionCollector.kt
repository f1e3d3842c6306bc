/*
 * Delivers each value a screen's flow emits to that screen. The integer type picks a branch, which
 * casts the value and the owner to that screen's classes and applies the value. Most branches hand
 * a list to the screen's adapter, some along with a callback or listener from the fragment. Others
 * show a Toast, post a favourite result to the activity, fill the storage-deletion sheet, render
 * an article with its vote buttons, or resize a row of cover images. A type paired with the wrong
 * owner or value fails at a cast in its branch.
 */
package app.ban

import app.appbar.AppBarUtils
import app.extensions.FragmentExtensions
import app.favorites.ui.FavouriteEventData
import app.favorites.ui.FavouritesFragment
import app.list.items.TeamItem
import app.ui.helpers.FilterResultsFragment
import android.support.v4.media.session.a_2
import android.text.format.Formatter
import android.content.res.ColorStateList
import android.view.View
import android.widget.LinearLayout
import app.helpers.ThemeColors
import app.profile.SourcesFragment
import com.google.android.material.shape.ShapeAppearanceModel
import ru.zenvavo.ui.widgets.CoverImageView
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.download.delete.DeleteStorageSheet
import app.downloads.TabFragment
import app.downloads.actions.SearchFragment
import app.media.util.MediaUtils
import ru.zenvavo.client.model.Toast
import app.formatting.ColorUtils
import app.images.loadImage
import app.runtime.formatFileSize
import app.storage.StorageLabels
import entry.MediaEntry
import app.ixlaria.IxlaRiaClickListener
import app.ixlaria.IxlaRiaFragment
import app.notifications2.NotificationsFragment
import app.people.SearchableListFragment
import app.listing.UserListFragment
import app.rennovia.RennoViaFragment
import ui.search.CatalogFragment
import app.ui.review.ReviewsFragment
import app.ignore.list.DelegatingAdapter
import app.format.ContentRenderTask
import app.ui.feed.VoteItem
import collections.ui2.CollectionsFragment
import app.core2.NetworkInfo2
import app.reader.settings.ReaderSettingsFragment2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * type and owner are fixed at construction, so each instance serves one screen; owner stays Any?
 * and each branch casts it to the class it expects.
 */
class UiActionCollector(
    private val type: Int,
    private val owner: Any?
) : FlowCollector<Any?> {

    // The scope is not used.
    constructor(scope: CoroutineScope, fragment: Fragment, type: Int) : this(type, fragment)

    // Item types differ per screen; List is covariant, so List<Nothing> fits every adapter.
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // A type with no case here throws IllegalStateException.
        when (type) {
            // Replaces the ban list adapter's items with the emitted list; StorageLoadCollector
            // creates its collector with this type.
            0 -> {
                val list = value as List<Nothing>
                (owner as BanListFragment).adapter.items = list
            }
            // types 1, 9, 11, 14, 17-18, 20-23, 25-28: in UiActionCollectorPending.kt until their screens compile
            13 -> {
                // Only the connection flag of NetworkInfo2 is used; a value of any other class
                // fails the cast.
                val connected = (value as NetworkInfo2).isConnected
                (owner as ReaderSettingsFragment2).updateLocalToggle(connected)
            }
            12 -> {
                val list = value as List<Nothing>
                val fragment = owner as CollectionsFragment
                // submit is the adapter's setItems; the span reset runs once the new list is shown.
                fragment.adapter.setItems(list, fragment.resetSpansRunnable)
            }
            16 -> {
                val list = value as List<Nothing>
                val fragment = owner as ReviewsFragment
                (fragment.adapterLazy.value as DelegatingAdapter).setItems(list, fragment.reviewCreateListener)
            }
            5 -> {
                val fragment = owner as FavouritesFragment
                // Only two kinds of value act here: a FavouriteEventData whose item is a TeamItem
                // posts a result, and a Toast is shown. Any other value, or an event for a
                // non-team item, is ignored.
                if (value is FavouriteEventData) {
                    if (value.item is TeamItem) {
                        // The result key comes from AppBarUtils.buildPath with the team id and
                        // "team_", and the whole event is posted with -1 as the last argument.
                        FragmentExtensions.postResult(
                            fragment.requireActivity(), AppBarUtils.buildPath((value.item as TeamItem).team.id, "team_"), value, -1
                        )
                    }
                } else if (value is Toast) {
                    MediaUtils.showToast(fragment, value)
                }
            }
            2 -> {
                val list = value as List<Nothing>
                val fragment = owner as FilterResultsFragment
                fragment.adapter.setItems(list, fragment.scrollListener)
            }
            7 -> {
                val list = value as List<Nothing>
                val fragment = owner as TabFragment
                fragment.tabsAdapter.setItems(list, fragment.listener)
            }
            3 -> {
                val list = value as List<Nothing>
                val fragment = owner as SearchableListFragment<*>
                fragment.createAdapter().setItems(list, fragment.backPressAction)
            }
            // Unlike the other list branches, this one assigns the items property and passes no
            // callback.
            10 -> {
                val list = value as List<Nothing>
                val fragment = owner as UserListFragment
                fragment.listAdapter.items = list
            }
            6 -> {
                val list = value as List<Nothing>
                val fragment = owner as CatalogFragment
                fragment.adapter.setItems(list, fragment.itemClickHandler)
            }
            4 -> {
                // Type 4 ignores any value that is not a Toast, whereas type 8 below casts
                // directly and throws on anything else.
                if (value is Toast) {
                    MediaUtils.showToast(owner as RennoViaFragment, value)
                }
            }
            8 -> {
                val toast = value as Toast
                MediaUtils.showToast(owner as SearchFragment, toast)
            }
            15 -> {
                // A null entry leaves the sheet as it was.
                val entry = value as MediaEntry?
                if (entry != null) {
                    val sheet = owner as DeleteStorageSheet
                    val binding = sheet.binding
                    val media = entry.media
                    binding.textViewTitle.text = media.name
                    binding.textViewSubtitle.text = ColorUtils.formatCount(entry.status)
                    val context = sheet.requireContext()
                    // Sums the byte count held in the second part of every storage pair; e.g.
                    // pairs with 300 and 200 give 500, and null storages leave 0.
                    var totalSize = 0L
                    entry.storages?.forEach { totalSize += it.second }
                    binding.textViewSize.text = Formatter.formatFileSize(context, totalSize)
                    // Device storage has no path; a removable card has one.
                    val deviceStorage = entry.storages
                        ?.firstOrNull { it.first == null }
                        ?.takeIf { it.first == null }
                    val sdStorage = entry.storages?.firstOrNull { it.first != null }
                    val storagesLayout = binding.linearLayoutStorages
                    // The storages block shows only with two or more storages; null storages count
                    // as zero.
                    storagesLayout.visibility =
                        if ((entry.storages?.size ?: 0) > 1) View.VISIBLE else View.GONE
                    val sdLayout = binding.linearLayoutSdStorage
                    sdLayout.visibility = if (sdStorage != null) View.VISIBLE else View.GONE
                    val deviceLayout = binding.linearLayoutDeviceStorage
                    deviceLayout.visibility = if (deviceStorage != null) View.VISIBLE else View.GONE
                    // The card icon shows only when the single storage is a card; e.g. one card
                    // storage gives VISIBLE, while a card plus device storage gives GONE.
                    binding.imageViewSdCard.visibility =
                        if (entry.storages?.size != 1 || sdStorage == null) View.GONE else View.VISIBLE
                    // With both rows visible, a divider goes in at child index 1, between them.
                    // Any divider tagged storageDivider from an earlier emission is removed first,
                    // so repeated values do not stack dividers.
                    if (deviceLayout.visibility == View.VISIBLE && sdLayout.visibility == View.VISIBLE) {
                        storagesLayout.findViewWithTag<View>("storageDivider")?.let { storagesLayout.removeView(it) }
                        val divider = a_2.r(sheet.requireContext())
                        divider.tag = "storageDivider"
                        // The divider's own layout params are changed and then set back, so the
                        // view applies the new margins.
                        val params = divider.layoutParams as ViewGroup.MarginLayoutParams
                        params.topMargin = a_2.u(4)
                        params.bottomMargin = a_2.u(4)
                        divider.layoutParams = params
                        storagesLayout.addView(divider, 1)
                        // The device title is set only in this two-row case; otherwise it keeps
                        // its earlier text.
                        binding.textViewDeviceStorageTitle.text = sheet.getString(2131951887)
                    }
                    // A missing storage sets that size text to null, which leaves it blank.
                    binding.textViewDeviceStorageSize.text =
                        deviceStorage?.let { formatFileSize(it.second) }
                    binding.textViewSdStorageSize.text =
                        sdStorage?.let { formatFileSize(it.second) }
                    val sdTitle = sheet.getString(2131952453)
                    val sdName = sdStorage?.first?.let { StorageLabels.of(it) }
                    // With no card storage, sdName is null and the template prints "null" after
                    // the dash, in a row that is already hidden.
                    binding.textViewSdStorageTitle.text = "$sdTitle - $sdName"
                    binding.imageView.loadImage(media.imageUrl, 2131231339)
                }
            }
            19 -> {
                // A null item is ignored.
                val item = value as VoteItem?
                if (item != null) {
                    val fragment = owner as IxlaRiaFragment
                    // Items whose slug differs from articleSlug are ignored, so data for another
                    // article never overwrites this screen.
                    if (item.subtitle == fragment.viewModel.articleSlug) {
                        val binding = fragment.binding
                        val content = item.json
                        // The old content is cleared and rendering is posted to run later on the
                        // view's thread. With no JSON, the previous content stays while the title
                        // and votes still update.
                        if (content != null) {
                            val formattingView = binding.formattingView
                            formattingView.removeAllViews()
                            formattingView.post(ContentRenderTask(fragment, content, item, binding, 3))
                        }
                        binding.textTitle.text = item.title
                        fragment.bindVotes(item.vote)
                        // Both listeners are bound to the latest item and replace any set by an
                        // earlier emission.
                        binding.buttonVoteUp.setOnClickListener(IxlaRiaClickListener(0, fragment, item))
                        binding.buttonVoteDown.setOnClickListener(IxlaRiaClickListener(1, fragment, item))
                    }
                }
            }
            24 -> {
                // A count of 0 means fill the screen width: the width is divided by the cover
                // dimension and truncated; e.g. 1080 px over 150 px gives 7.2, so 7 covers.
                var count = (value as Number).toInt()
                val fragment = owner as SourcesFragment
                val binding = fragment.binding
                if (count == 0) {
                    count = (fragment.requireContext().resources.displayMetrics.widthPixels /
                        fragment.resources.getDimension(2131165271)).toInt()
                }
                val covers = binding.layoutDetails
                // The row is grown or shrunk to exactly count children, keeping the existing
                // views; nothing changes when it already matches.
                if (covers.childCount != count) {
                    if (count > covers.childCount) {
                        val missing = count - covers.childCount
                        repeat(missing) {
                            val view = CoverImageView(fragment.requireContext())
                            // Zero width with weight 1 splits the row equally among all covers.
                            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                            params.marginStart = a_2.u(6)
                            params.marginEnd = a_2.u(5)
                            params.weight = 1.0f
                            view.layoutParams = params
                            view.shapeAppearanceModel = ShapeAppearanceModel.builder()
                                .setAllCornerSizes(a_2.s(6.0f))
                                .build()
                            view.setBackgroundResource(2131230912)
                            view.backgroundTintList = ColorStateList.valueOf(
                                ThemeColors.resolveColor(fragment.requireContext(), 2130968866)
                            )
                            covers.addView(view)
                        }
                    } else {
                        // Removing from the last index down keeps the lower indexes valid; e.g. 7
                        // children and a count of 4 remove indexes 6, 5 and 4.
                        for (index in covers.childCount - 1 downTo count) {
                            covers.removeViewAt(index)
                        }
                    }
                }
            }
            // types 1, 9, 11, 14, 17-18, 20-23 and 25-28 throw (their cases wait in UiActionCollectorPending.kt)
            1, 9, 11, 14, 17, 18, 20, 21, 22, 23, 25, 26, 27, 28 -> throw IllegalStateException("kind $type")
            else -> {
                // Every type not listed, negative ones included, goes to NotificationsFragment,
                // whose adapter receives the list through submit.
                val list = value as List<Nothing>
                (owner as NotificationsFragment).adapter.submit(list)
            }
        }
    }
}
