/*
 * Zero-argument callback that writes saved progress and page values back into the holder's
 * ChapterItem and then rebinds the row. LikeClickListener builds it with the values it read before
 * its toggle. Kind 0 rebinds through ReaderMenuLambda.bindVoteState and any other kind through
 * AdDelegate.bindLikeState, matching the listener's own kind.
 */
package app.chapter.ui

import app.feed.delegates.ReaderMenuLambda
import app.reader.ui.AdDelegate
import app.ui.reader.ChapterItem
import delegates.DelegateViewHolder
import kotlin.jvm.internal.Lambda

internal class ItemStateRestoreLambda(
    private val binding: DelegateViewHolder,
    private val sectionIndex: Int,
    private val sectionValue: Int,
    private val kind: Int
) : Lambda<Unit>(0), Function0<Unit> {

    @Override
    override fun invoke() {
        when (kind) {
            0 -> {
                (binding.item as ChapterItem).apply {
                    progress = sectionIndex
                    page = sectionValue
                }
                ReaderMenuLambda.bindVoteState(binding)
            }
            else -> {
                ((binding.item as ChapterItem)).apply {
                    progress = sectionIndex
                    page = sectionValue
                }
                AdDelegate.bindLikeState(binding)
            }
        }
    }
}
