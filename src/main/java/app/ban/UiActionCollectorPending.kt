// Cases of UiActionCollector that wait for their screens (the ones they cast to) to compile; they go
// back when their callers come in. Some screens are in without what their kind reads:
// VoteBottomSheetFragment (18, another version of the sheet's article collection; the sheet collects
// its VoteState itself) has no textViewTitle, textViewToolbarTitle, buttonUpvote or buttonDownvote in
// its binding, VoteItem no content or votes, and ContentRenderTask no kind 2, BookmarksFragment (1) has no adapter or refreshRunnable (its rows are
// bookmarksAdapter, fed by its own collector), ArticleListFragment (17) keeps its adapter private and
// fills it itself, CacheSettingsBinding (26) has no textViewStorage, and CommentEditFragment (14) has no
// navigator() (sendResult, close), which exists nowhere, and the profile editor (23, another version's
// user collector) has no profile and LibUserExtended no profile(). Kind 11 is kotlinx.coroutines' own first-value
// collector, which the library runs. Built code makes kinds 1 and 18 only in app.folders.flowCollectJob
// and app.ixlaria.collectArticles, which only lifecycleCollectJob and the VoteBottomSheetFragment form of
// collectWhenCreated call, and nothing calls those: no built screen reaches either kind. This file stays out of the build.
// AbortFlowException is internal to kotlinx.coroutines.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ban

import android.content.res.ColorStateList
import android.support.v4.media.session.a_2
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.ixlaria.ArticleFeedFragment
import app.ixlaria.ArticleListFragment
import app.ixlaria.IxlaRiaClickListener
import app.ixlaria.IxlaRiaFragment
import app.ixlaria.FeedListener
import app.ixlaria.VoteBottomSheetFragment
import app.ixlaria.VoteClickListener
import app.folders.BookmarksFragment
import app.comments3.CommentEditFragment
import app.comments3.SendEvent
import app.connection.ConnectionHolder
import app.connection.ConnectionResult
import app.core2.NetworkInfo2
import app.download.delete.DeleteStorageSheet
import app.files.FileSizes
import app.folders.sync.ChapterListFragment
import app.folders.sync.SettingsHost
import app.format.ContentRenderTask
import app.format.Counts
import app.helpers.ThemeColors
import app.images.loadImage
import entry.MediaEntry
import app.media.util.MediaUtils
import app.navigation.navigator
import app.profile.SourcesFragment
import app.profile.UserProfileFragment
import app.results.ResultListFragment
import app.settings2.CacheSettingsFragment
import app.storage.StorageLabels
import app.ui.actions2.ItemActionListener
import app.ui.feed.VoteItem
import app.ui.helpers.FilterResultsFragment
import app.downloads.actions.ContainerFragment
import com.google.android.material.shape.ShapeAppearanceModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException
import o0.w_2
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.user.LibUserExtended
import ru.zenvavo.ui.widgets.CoverImageView

internal class UiActionCollectorPending(private val type: Int, private val owner: Any?) {

    @Suppress("UNCHECKED_CAST")
    suspend fun emit(value: Any?) {
        when (type) {
            1 -> {
                val list = value as List<Nothing>
                val fragment = owner as BookmarksFragment
                fragment.adapter.submit(list, fragment.refreshRunnable)
            }
            9 -> {
                val list = value as List<Nothing>
                val fragment = owner as ContainerFragment
                fragment.adapterLazy.submit(list, fragment.reloadAction)
            }
            11 -> {
                (owner as Ref.ObjectRef<Any?>).element = value
                // The exception carries this collector, so the catching code can tell this abort
                // from one raised by another collector.
                throw AbortFlowException(this)
            }
            14 -> {
                val fragment = owner as CommentEditFragment
                if (value is SendEvent) {
                    // The result is sent before close() is called.
                    fragment.navigator().sendResult(value, fragment.viewModel.comment)
                    fragment.navigator().close()
                } else if (value is Toast) {
                    val context = fragment.requireContext()
                    com.bumptech.glide.g_2.l0(context, fragment.binding.root)
                    MediaUtils.showToast(fragment, value)
                }
            }
            17 -> {
                val list = value as List<Nothing>
                (owner as ArticleListFragment).adapter.submit(list)
            }
            18 -> {
                val item = value as VoteItem?
                if (item != null) {
                    val sheet = owner as VoteBottomSheetFragment
                    val binding = sheet.binding
                    val content = item.content
                    // With null content no render is queued, but title, votes and buttons are
                    // still bound.
                    if (content != null) {
                        binding.formattingView.post(ContentRenderTask(sheet, content, item, binding, 2))
                    }
                    sheet.bindVotes(item.votes)
                    val title = item.title
                    binding.textViewTitle.text = title
                    val toolbarTitle = binding.textViewToolbarTitle
                    toolbarTitle.text = title
                    toolbarTitle.visibility = View.GONE
                    // The listener kind is 0 for upvote and 1 for downvote. Type 19 uses the same
                    // scheme.
                    binding.buttonUpvote.setOnClickListener(VoteClickListener(0, sheet, item))
                    binding.buttonDownvote.setOnClickListener(VoteClickListener(1, sheet, item))
                }
            }
            20 -> {
                val toast = value as Toast
                MediaUtils.showToast(owner as FeedListener, toast)
            }
            21 -> {
                val list = value as List<Nothing>
                val fragment = owner as ArticleFeedFragment
                fragment.adapter.submit(list, fragment.scrollListener)
            }
            22 -> {
                val list = value as List<Nothing>
                val fragment = owner as ResultListFragment
                fragment.adapter.submit(list, ItemActionListener(18, fragment))
            }
            23 -> {
                val user = value as LibUserExtended?
                if (user != null) {
                    val fragment = owner as UserProfileFragment
                    // Equal users are skipped, so profile() is not recomputed for an unchanged
                    // value.
                    if (user != fragment.user) {
                        fragment.user = user
                        fragment.profile = user.profile()
                    }
                }
            }
            25 -> {
                // Null is stored as well, which clears any previous status.
                val result = value as ConnectionResult?
                (owner as ConnectionHolder).status.set(result)
            }
            26 -> {
                val path = value as String?
                val fragment = owner as CacheSettingsFragment
                val binding = fragment.binding
                // A non-null path shows a title plus a storage label. Null shows a separate
                // string.
                val summary = if (path != null) {
                    "${fragment.getString(2131952453)} - ${StorageLabels.of(path)}"
                } else {
                    fragment.getString(2131951906)
                }
                binding.textViewStorage.text = summary
            }
            27 -> {
                val list = value as List<Nothing>
                (owner as SettingsHost).adapterLazy.submit(list)
            }
            28 -> {
                val list = value as List<Nothing>
                val fragment = owner as ChapterListFragment
                fragment.adapter.submit(list, w_2(1, fragment))
            }
        }
    }
}
