/*
 * Applies flow values to the reader activity. In every mode, a value equal to the one in the
 * shared holder is dropped, and any other value is stored before use. Mode 0 takes a menu flag for
 * the bottom bar. Mode 1 reloads the current chapter. Any other mode takes network info and
 * updates the comments button and the premium delegates.
 */
package app.reader2

import app.core2.NetworkInfo2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import ru.zenvavo.ui.reader.ReaderActivity

internal class ReaderUiEmitter(
    scope: CoroutineScope,
    private val previousValue: Ref.ObjectRef<Any?>,
    private val activity: ReaderActivity,
    private val mode: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val currentValue = value
                if (currentValue == previousValue.element) {
                    return
                }
                previousValue.element = currentValue
                // The cast comes after the holder is updated, so a non-Boolean value throws here
                // but is still stored as the last value.
                val isMenuVisible = value as Boolean
                val bottomBar = activity.getBindingOrThrow().bottomBar
                // The controls are shown on every new value; only the page text follows the menu
                // flag.
                bottomBar.setControlsVisible(true, true, false)
                activity.getBindingOrThrow().bottomBar.updatePageTextVisibility(isMenuVisible)
            }

            1 -> {
                val currentValue = value
                if (currentValue == previousValue.element) {
                    return
                }
                previousValue.element = currentValue
                // Only the type is checked; the flag itself is unused. A change to either true or
                // false reloads the chapter.
                value as Boolean
                val chapterList = activity.viewModel.getChapterList()
                // With a null or empty chapter list, or no current chapter, nothing is reloaded,
                // though the value is already stored.
                if (!chapterList.isNullOrEmpty()) {
                    val currentChapter = activity.viewModel.currentChapter
                    if (currentChapter != null) {
                        val chapterLoader = activity.viewModel.chapterLoader
                        // Clears the loader's pages and its set of loaded chapter ids, then
                        // reselects the current chapter on the same branch.
                        chapterLoader.pages.value = null
                        chapterLoader.loadedChapterIds.clear()
                        activity.viewModel.selectChapter(currentChapter, activity.viewModel.branch, true)
                    }
                }
            }

            else -> {
                val currentValue = value
                if (currentValue == previousValue.element) {
                    return
                }
                previousValue.element = currentValue
                // Other modes must receive NetworkInfo2; the visibility check reads isConnected, not
                // this value.
                val networkInfo = value as NetworkInfo2
                // The value 0 is View.VISIBLE and 8 is View.GONE. The button shows only in webtoon
                // mode, and only when the media is not local or the app reports a connection.
                activity.getBindingOrThrow().bottomBar.commentsButton.visibility =
                    if (
                        activity.viewModel.flowPreferences.readerMode.get() == ReadingDirection.WEBTOON &&
                        (!activity.viewModel.isLocal || activity.viewModel.appManager.isConnected())
                    ) {
                        0
                    } else {
                        8
                    }
                val analytics = activity.viewModel.analytics
                // Reload the delegates once the connection is back, otherwise clear their state.
                if (analytics.premiumOnly) {
                    val delegates = analytics.delegates
                    if (networkInfo.isConnected) {
                        for (delegate in delegates.values) {
                            // The delegate is reset before its loading is cancelled.
                            delegate.reset()
                            delegate.cancelLoading()
                        }
                    } else {
                        for (delegate in delegates.values) {
                            delegate.cancelLoading()
                            // While offline, each delegate's items are set to null after its
                            // loading is cancelled.
                            delegate.items.value = null
                        }
                    }
                }
            }
        }
    }
}
