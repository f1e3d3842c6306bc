package ru.zenvavo.ui.reader

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.chapter.ui.LtrReaderFragment
import app.chapter.ui.RtlReaderFragment
import app.reader.ui.WebtoonFragment
import app.reader2.ReadingDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * The reader's mode ("reader_mode", chosen in the reader's settings sheet): the fragment of each mode that
 * [flow] gives (the pager left to right or right to left, the webtoon list) goes into the screen's pages
 * container in place of the one there, as its primary navigation fragment, which the page jump and the page
 * keys drive. Written from its one call, in ReaderActivity.onCreate.
 */
class ReaderModeCollector(
    private val owner: LifecycleOwner,
    private val flow: Flow<*>,
    private val activity: ReaderActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
            flow.collect { mode ->
                val fragment = when (mode as ReadingDirection) {
                    ReadingDirection.RIGHT_TO_LEFT -> RtlReaderFragment()
                    ReadingDirection.WEBTOON -> WebtoonFragment()
                    ReadingDirection.LEFT_TO_RIGHT -> LtrReaderFragment()
                }
                activity.supportFragmentManager.beginTransaction()
                    .replace(activity.getBindingOrThrow().fragmentContainerView.id, fragment)
                    .setPrimaryNavigationFragment(fragment)
                    .commit()
            }
        }
    }
}
