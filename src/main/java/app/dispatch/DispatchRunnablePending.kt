/*
 * Runs one deferred action of a DispatchRunnable, picked by its kind, on whatever thread runs it.
 * The three untyped fields firstArg, secondArg and thirdArg are cast to the types that kind
 * expects, so whoever builds the runnable must fill them in the order its case reads them; a wrong
 * type fails at the cast with a ClassCastException. The cases range from plumbing to view work.
 * The plumbing bridges a Task-producing callable to a callback, finishes a scheduler job and
 * launches an intent. The view work marks a chapter row as loading before its load starts, renders
 * rich text and review rows into a holder's binding, and places a popup's pointer beside its
 * anchor.
 */
package app.dispatch

import delegates.DelegateViewHolder
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Rect
import android.support.v4.media.session.a_2
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.e_2
import androidx.fragment.app.f0_2
import app.chapter.ui.ReaderPagerFragment
import app.core2.VersionData
import app.coroutines.CoroutineLauncher
import app.download.DownloadState
import app.listing2.BranchItem
import app.listing2.BranchItem2
import app.listing2.ChapterItemHolder
import app.comments4.MangaDetailViewModel
import app.reader.download.ChaptersFragment
import app.reader.ui.WebtoonFragment
import app.reader2.ChaptersFragment as ChapterListFragment
import app.reader2.ChapterLoadJob
import app.reader2.SaveImageTask
import app.richtext.RichTextFormatter
import app.ui.adapter.CollectionRef
import app.ui.adapter.FilterItem
import app.ui.binding.ActivityUpdatingBinding
import app.ui.binding.DetailItemBinding
import app.ui.binding.EditorBinding2
import app.ui.binding.SectionItemBinding
import app.ui.binding.TwoPanelBinding
import app.ui.fragment.FragmentLauncher
import callbacks.ChapterLoadCallback
import app.comments4.ChapterSaver
import com.google.android.gms.tasks.Task
import concurrent.ResultFuture
import dispatchers.MainDispatcherHolder
import enums.PersonTypeMapper
import futures.Callback
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref
import lifecycle.LifecycleOwner
import lifecycle.LifecycleScopes
import logging.WorkLogger
import org.json.JSONObject
import popup.ImageRequest
import popup.PostLayoutTask
import app.tasks.FontLoader
import reviews.adapter.ReviewBody
import ru.zenvavo.R
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.ui.main.update.UpdatingActivity
import ru.zenvavo.ui.reader.ReaderActivity
import ru.zenvavo.ui.reader.ReaderUIState
import viewcompat.ViewCompatHelper
import work.JobRecord
import work.JobScheduler

// Cases of DispatchRunnable that wait for WebtoonFragment, the popup helpers (popup.ImageRequest) and the other
// classes imported above to compile (the else, the title page's search guide, is back). ReaderActivity, ChaptersFragment and
// MangaDetailViewModel are in, but the cases that take them use more (kind 1, the page menu's save, is back): kind 2 acts on ChapterListFragment (app.reader2.ChaptersFragment, in: the reader's chapters list, whose
// ChapterAdapter has no itemsHolder and whose ReaderViewModel2 has no loadJob)
// through MangaDetailViewModel.launchIn, which it lacks (kind 15, the chapter row's download, and 5, the collection
// editor's description, are back).
// They go back when their callers come in. This file stays out of the build.
internal fun DispatchRunnable.runPending() {
        // There is no else branch, so a kind not listed below runs nothing and raises nothing.
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val callable = firstArg as Callable<Task<Any?>>
                val executor = secondArg as Executor
                @Suppress("UNCHECKED_CAST")
                val callback = thirdArg as Callback<Any?>

                try {
                    // call() runs on the current thread, and only the Task's completion is routed
                    // through executor with a CollectBlockContinuation of mode 2. An exception
                    // from call() or from attaching the continuation goes to callback.fail instead
                    // of propagating to whoever runs this runnable.
                    val task = callable.call()
                    task.b(executor, CollectBlockContinuation(callback, 2))
                } catch (e: Exception) {
                    callback.fail(e)
                }
            }
            2 -> {
                val fragment = firstArg as ChapterListFragment
                val chapter = secondArg as Chapter
                val branchId = thirdArg as Branch?
                val savedIndex = Ref.IntRef()
                savedIndex.element = -1

                // The row is searched for and marked only when the view model has no
                // bookmarkStore. Otherwise savedIndex stays -1 and the load below still starts.
                if (fragment.viewModel.bookmarkStore == null) {
                    val items = fragment.chapterAdapter.itemsHolder.items
                    var foundIndex = -1
                    var currentIndex = 0

                    for (item in items) {
                        val chapterId = chapter.id
                        // With a branch, only a BranchItem whose chapter id and branchId both
                        // match counts; without one, only a BranchItem2 with the same chapter id.
                        // Example: chapter 42 on branch 7 matches a BranchItem with
                        // chapterHolder.id 42 and branchHolder.branchId 7, but not a BranchItem2
                        // for chapter 42. The first match wins.
                        val isMatch = if (branchId != null) {
                            item is BranchItem &&
                                item.chapterHolder.id == chapterId &&
                                item.branchHolder.branchId == branchId.branchId
                        } else {
                            item is BranchItem2 && item.chapter?.id == chapterId
                        }

                        if (isMatch) {
                            foundIndex = currentIndex
                            break
                        }

                        currentIndex++
                    }

                    savedIndex.element = foundIndex

                    // The row is read again with getOrNull, so an index past the end gives null
                    // rather than throwing. Only a ChapterItemHolder gets the LOADING state, but
                    // the position is notified either way, with Unit as a payload.
                    if (foundIndex != -1) {
                        val listItem = fragment.chapterAdapter.itemsHolder.items
                            .getOrNull(savedIndex.element)
                        if (listItem is ChapterItemHolder) {
                            listItem.state = DownloadState.LOADING
                        }
                        fragment.chapterAdapter.notifyItemChanged(savedIndex.element, Unit)
                    }
                }

                val viewModel = fragment.viewModel
                val onLoaded = ChapterLoadCallback(savedIndex, 7, fragment)
                val job = viewModel.loadJob
                // Only one chapter load runs at a time.
                if (job == null || !job.isActive) {
                    // The new job is stored in loadJob, so a second tap while it is active finds
                    // it and starts nothing. An ended or cancelled job is replaced.
                    viewModel.loadJob = MangaDetailViewModel.launchIn(
                        viewModel,
                        null,
                        ChapterLoadJob(viewModel, onLoaded, chapter, branchId, null),
                        3,
                    )
                }
            }
            3 -> {
                val scheduler = firstArg as JobScheduler
                val future = secondArg as ResultFuture<*>
                val record = thirdArg as JobRecord

                // A failed or interrupted wait counts as a request to reschedule.
                val wasRescheduled = try {
                    // get() blocks this thread until the job's result is ready, and the result
                    // must be a Boolean or the cast throws.
                    future.get() as Boolean
                } catch (e: InterruptedException) {
                    true
                } catch (e: ExecutionException) {
                    true
                }

                // Removing the record and notifying listeners both happen while scheduler.lock is
                // held, so they cannot interleave with other code that takes the same lock.
                synchronized(scheduler.lock) {
                    val jobId = com.bumptech.glide.e_2.q(record.spec)
                    val jobKey = jobId.key
                    // The identity check removes the entry only if it is still this record, so a
                    // newer record registered under the same key since then is left in place.
                    if (scheduler.find(jobKey) === record) {
                        scheduler.remove(jobKey)
                    }

                    WorkLogger.get().debug(
                        JobScheduler.TAG,
                        "${JobScheduler::class.java.simpleName} $jobKey executed; reschedule = $wasRescheduled",
                    )

                    val listeners = scheduler.listeners
                    // Listeners are called in index order while the lock is held. Each gets the
                    // job id and the reschedule flag.
                    for (i in listeners.indices) {
                        listeners[i].onResult(jobId, wasRescheduled)
                    }
                }
            }
            4 -> {
                val richTextFormatter = firstArg as RichTextFormatter
                val holder = secondArg as DelegateViewHolder
                val binding = thirdArg as DetailItemBinding

                val item = holder.item as CollectionRef
                // content!! throws a NullPointerException when the collection has no content, and
                // JSONObject throws if the content is not valid JSON; the collection's extras are
                // passed along to the parser.
                val content = item.collection.content!!

                val spans = richTextFormatter.parseJson(
                    JSONObject(content),
                    item.collection.extras,
                    1.0f,
                )
                // When parsing yields null, render is skipped and the view keeps whatever it
                // showed before.
                if (spans != null) {
                    binding.richText.render(spans, richTextFormatter)
                }
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val chapters = secondArg as List<Chapter>
                val oldState = thirdArg as ReaderUIState
                // The argument order differs by kind: kind 6 takes the fragment first and the old
                // state third, while kind 7 takes the state first and the fragment second.
                ReaderPagerFragment.applyReaderState(
                    firstArg as ReaderPagerFragment,
                    chapters,
                    oldState,
                )
            }
            7 -> {
                val oldState = firstArg as ReaderUIState
                val fragment = secondArg as WebtoonFragment
                @Suppress("UNCHECKED_CAST")
                val chapters = thirdArg as List<Chapter>
                WebtoonFragment.scrollToChapterPage(
                    oldState,
                    fragment,
                    chapters,
                )
            }
            8 -> {
                val richTextFormatter = firstArg as RichTextFormatter
                val holder = secondArg as DelegateViewHolder
                val binding = thirdArg as SectionItemBinding

                val reviewBody = holder.item as ReviewBody
                val spans = richTextFormatter.parseJson(
                    reviewBody.content,
                    null,
                    1.0f,
                )
                if (spans != null) {
                    binding.richText.render(spans, richTextFormatter)
                }

                val items = reviewBody.items
                val container = binding.container

                // Rebuild the rows only when they no longer match the data.
                if (items == null || container.childCount != items.size || container.tag != items) {
                    container.removeAllViews()
                    container.tag = items

                    val reviewItems = reviewBody.items
                    if (reviewItems != null) {
                        // Each entry supplies its second part as the value text and its third as
                        // the title; its first part is not shown.
                        for (pair in reviewItems) {
                            val text = pair.second
                            val title = pair.third
                            val context = holder.context

                            val row = LinearLayout(context)
                            // The row spans its grid cell with FILL alignment and weight 1 and a
                            // width of 0, so its width comes from the weight rather than from its
                            // content.
                            val rowParams = GridLayout.LayoutParams(
                                GridLayout.spec(GridLayout.UNDEFINED, 0f),
                                GridLayout.spec(
                                    GridLayout.UNDEFINED,
                                    GridLayout.FILL,
                                    1.0f,
                                ),
                            ).apply {
                                width = 0
                                height = a_2.u(28)
                            }
                            row.layoutParams = rowParams
                            row.background = null
                            row.gravity = 16
                            row.orientation = 0

                            val icon = ImageView(context).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    a_2.u(15),
                                    a_2.u(15),
                                ).apply {
                                    marginEnd = a_2.u(10)
                                }
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                setImageResource(R.drawable.item_tag)
                                imageTintList = ColorStateList.valueOf(-18858)
                            }
                            row.addView(icon)

                            // The title and the value are separate text views in one row: the
                            // title at 16 and the value at 14. FontLoader.load is called for each
                            // of them.
                            val titleView = TextView(context).apply {
                                layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
                                    marginEnd = a_2.u(10)
                                }
                                typeface = FontLoader.load(context, R.font.font)
                                setText(title)
                                textSize = 16.0f
                            }
                            row.addView(titleView)

                            val valueView = TextView(context).apply {
                                layoutParams = LinearLayout.LayoutParams(-2, -2)
                                typeface = FontLoader.load(context, R.font.font)
                                setText(text)
                                textSize = 14.0f
                            }
                            row.addView(valueView)

                            container.addView(row)
                        }
                    }
                }
            }
            9 -> {
                val container = firstArg as ViewGroup
                val fragment = thirdArg as e_2
                // The view transition on the child view is ended before the fragment is handed on.
                container.endViewTransition(secondArg as View)

                (fragment.c.b as f0_2).c(fragment)
            }
            10 -> {
                // Kinds 10 and 11 only unpack their three arguments and forward them, unchanged,
                // to static helpers.
                val session = secondArg as com.monetization.ads.exo.drm.f
                val error = thirdArg as Exception
                com.monetization.ads.exo.drm.f.a_2.c(
                    firstArg as com.monetization.ads.exo.drm.f.a_2,
                    session,
                    error,
                )
            }
            11 -> {
                val data = secondArg as View
                val listener = thirdArg as com.monetization.ads.mediation.banner.d_2.a_2
                com.monetization.ads.mediation.banner.d_2.b(
                    firstArg as com.monetization.ads.mediation.banner.d_2,
                    data,
                    listener,
                )
            }
            12 -> {
                val intent = secondArg as Intent
                @Suppress("UNCHECKED_CAST")
                val callback = thirdArg as Callback<Any?>
                val launcher = firstArg as FragmentLauncher

                // The callback is completed with null even when launch throws; the exception still
                // propagates to the caller after that.
                try {
                    launcher.launch(intent)
                } finally {
                    callback.complete(null)
                }
            }
            14 -> {
                val popup = firstArg as ImageRequest
                val view = secondArg as View
                val preview = thirdArg as AppCompatImageView

                // In mode 2 the side is neither re-checked nor flipped, and refresh is skipped;
                // the pointer is still placed from the current side.
                val state = popup.state
                if (state.mode != 2) {
                    // The anchor's visible rect and the popup content's location are both in
                    // screen coordinates, so their y values compare directly. Example: side 2 with
                    // the popup top at 300 and the anchor bottom at 400 switches to side 1.
                    val anchorRect = Rect()
                    view.getGlobalVisibleRect(anchorRect)
                    val popupLocation = intArrayOf(0, 0)
                    popup.popup.contentView.getLocationOnScreen(popupLocation)

                    // Flip to the other side when the popup overlaps the anchor.
                    if (state.side == 2 && popupLocation[1] < anchorRect.bottom) {
                        state.side = 1
                    } else if (state.side == 1 && popupLocation[1] > anchorRect.top) {
                        state.side = 2
                    }

                    // refresh runs after any side change, whether or not the side actually
                    // changed.
                    popup.refresh()
                }

                val side = state.side
                // When state.flipped is set, a side with ordinal 2 becomes the side value 4, a
                // side with ordinal 3 becomes 3, and others pass unchanged. The result goes
                // through ordinalOf again below.
                val mappedSide = if (!state.flipped) {
                    side
                } else {
                    when (PersonTypeMapper.ordinalOf(side)) {
                        2 -> 4
                        3 -> 3
                        else -> side
                    }
                }

                // Ordinal 0 sets the preview one pixel above the anchor's bottom edge, rotated 180
                // degrees, with elevation cleared. Ordinal 1 sets it state.offset above the
                // anchor's top plus one, at 0 degrees. Ordinal 2 puts it state.offset left of the
                // anchor's x plus one, at -90 degrees. Ordinal 3 puts it one pixel in from the
                // anchor's right edge, at 90 degrees. The other coordinate comes from the popup's
                // offset for the view. Any other ordinal moves nothing.
                when (PersonTypeMapper.ordinalOf(mappedSide)) {
                    0 -> {
                        preview.rotation = 180.0f
                        preview.x = popup.horizontalOffset(view).toFloat()
                        preview.y = (popup.anchorHolder.anchorView.y +
                            popup.anchorHolder.anchorView.height - 1).toFloat()
                        ViewCompatHelper.setElevation(preview, 0.0f)
                        preview.x
                        popup.anchorHolder.anchorView.height
                        preview.foreground = null
                    }
                    1 -> {
                        preview.rotation = 0.0f
                        preview.x = popup.horizontalOffset(view).toFloat()
                        preview.y = (popup.anchorHolder.anchorView.y - state.offset + 1).toFloat()
                        preview.x
                        preview.foreground = null
                    }
                    2 -> {
                        preview.rotation = -90.0f
                        preview.x = (popup.anchorHolder.anchorView.x - state.offset + 1).toFloat()
                        preview.y = popup.verticalOffset(view).toFloat()
                        preview.y
                        preview.foreground = null
                    }
                    3 -> {
                        preview.rotation = 90.0f
                        preview.x = (popup.anchorHolder.anchorView.x +
                            popup.anchorHolder.anchorView.width - 1).toFloat()
                        preview.y = popup.verticalOffset(view).toFloat()
                        popup.anchorHolder.anchorView.width
                        preview.y
                        preview.foreground = null
                    }
                }

                // Visibility is set after placement in every case, so a hidden preview has still
                // been positioned.
                preview.visibility = if (state.visible) android.view.View.VISIBLE else android.view.View.GONE
            }
        }
}
