/*
 * Toggles a like on a chapter row and shows the change before any request returns. When the user
 * is logged in, it flips the item's progress flag, adjusts its page count and rebinds the row at
 * once. It then asks the activity to reload the chapter, handing over an ItemStateRestoreLambda
 * that can put the pre-click values back. When the user is not logged in, it only calls d_2.a0
 * with the activity's fragment manager. The two kinds differ only in the rebinding helper, and the
 * restore lambda gets the same kind so that it rebinds the same way.
 */
package app.chapter.ui

import android.view.View
import app.feed.delegates.ReaderMenuLambda
import app.listing2.Identifiable
import app.reader.ui.AdDelegate
import androidx.lifecycle.MutableLiveData
import app.ui.reader.ChapterItem
import delegates.DelegateViewHolder
import ru.zenvavo.ui.reader.ReaderActivity

internal class LikeClickListener : View.OnClickListener {

    private val binding: DelegateViewHolder
    private val callback: Identifiable
    /**
     * Passed unchanged to reloadChapter and not read here.
     */
    private val likeLoading: MutableLiveData<Boolean>
    private val kind: Int

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                if ((callback as ReaderActivity).viewModel.authManager.isLoggedIn()) {
                    // Captured before the toggle; these are exactly the values the restore lambda
                    // writes back.
                    val likeVisible: Int = (binding.item as ChapterItem).progress
                    val likeCount: Int = (binding.item as ChapterItem).page
                    (binding.item as ChapterItem).progress =
                      (if ((binding.item as ChapterItem).progress == 1) 0 else 1)
                    (binding.item as ChapterItem).page =
                      (if ((binding.item as ChapterItem).progress == 1) (binding.item as ChapterItem).page + 1 else (binding.item as ChapterItem).page - 1)
                    // Rebinding before the request makes the new state visible immediately.
                    ReaderMenuLambda.bindVoteState(binding)

                    callback.reloadChapter(
                      (binding.item as ChapterItem).chapter.id,
                      likeLoading,
                      ItemStateRestoreLambda(binding, likeVisible, likeCount, 0)
                    )
                } else {
                    // When the user is not logged in, the item is left unchanged.
                    com.bumptech.glide.d_2.a0(callback.supportFragmentManager, null)
                }
            }
            else -> {
                if ((callback as ReaderActivity).viewModel.authManager.isLoggedIn()) {
                    val likeScratched: Int = (binding.item as ChapterItem).progress
                    val likeReactions: Int = (binding.item as ChapterItem).page
                    (binding.item as ChapterItem).progress =
                      (if ((binding.item as ChapterItem).progress == 1) 0 else 1)
                    (binding.item as ChapterItem).page =
                      (if ((binding.item as ChapterItem).progress == 1) (binding.item as ChapterItem).page + 1 else (binding.item as ChapterItem).page - 1)
                    // Same toggle as kind 0; only the rebinding helper differs.
                    AdDelegate.bindLikeState(binding)
                    callback.reloadChapter(
                      (binding.item as ChapterItem).chapter.id,
                      likeLoading,
                      ItemStateRestoreLambda(binding, likeScratched, likeReactions, 1)
                    )
                } else {
                    com.bumptech.glide.d_2.a0(callback.supportFragmentManager, null)
                }
            }
        }
    }

    constructor(callback: Identifiable, binding: DelegateViewHolder, likeLoading: MutableLiveData<Boolean>, i: Int) {
        this.kind = i
        this.callback = callback
        this.binding = binding
        this.likeLoading = likeLoading
    }
}
