/*
 * Loads one manga page image through the progress store, passes progress and the finished file to
 * the reader view holder, and reacts to the scale image view's events. load runs the request,
 * forwarding progress until the result arrives, then checks the file exists on the IO dispatcher
 * before giving its Uri to the holder. If decoding later fails with an IOException while state is
 * 3, onImageLoadError queues a recovery job behind any earlier one and sets the image again.
 * onReady marks the page done and applies the fit mode.
 */
package app.manga.reader

import android.net.Uri
import android.view.View
import app.listing2.MangaListView
import app.manga.data.MangaPage
import app.reader2.ReadingDirection
import app.ui.reader.ReaderViewHolder as CallbackF
import app.ui.reader.ReaderViewHolder as DownloadService
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import np.NPFog
import ru.zenvavo.ui.reader.widgets.ReaderPageLayout

class PageImageLoader(
    val loader: ProgressStore,
    val delegateCallback: MangaListView,
    val callback: DownloadService,
) : SubsamplingScaleImageView.DefaultOnImageEventListener() {
    /**
     * Coroutines launched here keep the upstream loader's context elements but run on the main
     * thread, immediately when already there.
     */
    val scope = CoroutineScope(
        loader.upstreamLoader.coroutineContext + Dispatchers.Main.immediate
    )

    val settings = loader.downstreamLoader

    /**
     * Latest recovery coroutine; reload joins it so a retry never overlaps a running recovery.
     */
    var job: Job? = null

    // 1 — ожидание, 2 — загрузка, 3 — файл получен, 4/5 — повторная подготовка файла, 6 — готово, 7 — ошибка
    var state = 1

    var loadResult: IndexedFile? = null

    val errorCount = AtomicInteger(0)

    /**
     * Загружает страницу и передает файл изображения в callback
     */
    suspend fun load(page: MangaPage, isRetry: Boolean) {
        state = 2
        callback.onLoadStarted()

        // runCatching also catches cancellation, so it is rethrown below to keep coroutine
        // cancellation working.
        val error = runCatching {
            val task = loader.request(page, isRetry)
            // The progress collector is a child of this scope; cancelling it once the result
            // arrives lets the scope return without waiting for the progress flow to end.
            loadResult = coroutineScope {
                val progressJob = task.progress
                    .onEach { progress -> callback.onProgress(progress) }
                    .launchIn(this)
                val result = task.result.await()
                progressJob.cancel()
                result
            }
            state = 3
            // A missing or nonexistent file makes checkNotNull throw, which takes the error path
            // and sets state 7.
            val file = checkNotNull(withContext(Dispatchers.IO) {
                loadResult?.file?.takeIf { it.exists() }
            })
            callback.setImage(Uri.fromFile(file), loadResult!!.pageIndex)
        }.exceptionOrNull()

        if (error != null) {
            if (error is CancellationException) {
                throw error
            }
            if (errorCount.get() < 0) {
                // пробуем загрузить еще раз
                errorCount.set(errorCount.get() + 1)
                load(page, isRetry)
                return
            }
            state = 7
            (callback as CallbackF).onLoadError(error)
            error.printStackTrace()
        }
    }

    /**
     * Попытка повторно провести запрос на загрузку страницы
     */
    suspend fun reload(page: MangaPage) {
        job?.join()
        errorCount.set(errorCount.get() + 1)
        load(page, true)
    }


    /**
     * Recovery is tried only for an IOException after the file was received (state 3) and while
     * the file still exists; anything else reports the error directly.
     */
    override fun onImageLoadError(e: Exception) {
        val file = loadResult?.file
        if (state == 3 && e is IOException && file != null && file.exists()) {
            val result = loadResult!!
            val previousJob = job
            // Each recovery waits for the previous job, so recoveries run one after another.
            job = scope.launch {
                previousJob?.join()
                state = 4
                try {
                    loader.recoverImage(result.file)
                    state = 5
                    callback.setImage(Uri.fromFile(result.file), result.pageIndex)
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Throwable) {
                    // The recovery failure is attached to the original decode exception, so both
                    // are reported together.
                    e.addSuppressed(error)
                    state = 7
                    (callback as CallbackF).onLoadError(e)
                }
            }
        } else {
            state = 7
            (callback as CallbackF).onLoadError(e)
        }
    }

    /**
     * Resets the page's progress indicator and hides the progress and loading views once the
     * bitmap is shown.
     */
    override fun onImageLoaded() {
        val holder = callback as CallbackF
        val progress = (holder.binding.root as ReaderPageLayout)
            .findViewById<CircularProgressIndicator>(NPFog.d(2071837958))
        if (progress != null) {
            progress.setProgressCompat(0, false)
            holder.progressContainer?.visibility = View.GONE
        }
        holder.loadingView?.visibility = View.GONE
    }

    override fun onReady() {
        state = 6
        // The fit mode preference defaults to 0 when unset.
        val fitImage = (settings.preferenceStore.getInt("reader_fit_image", 0).get() as Number).toInt()
        val holder = callback as CallbackF
        (holder.binding.root as ReaderPageLayout).applyFitType(
            fitImage,
            settings.readerMode.get() == ReadingDirection.RIGHT_TO_LEFT
        )
    }
}
