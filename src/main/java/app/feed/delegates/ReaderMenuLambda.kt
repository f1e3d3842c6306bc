package app.feed.delegates

import android.content.res.ColorStateList
import android.support.v4.media.session.a_2
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import anim.Interpolators
import animators.LikeAnimatorListener
import app.chapter.ui.AdSizeFactory
import chapterend.BackClickListener
import app.chapter.ui.ChapterContentBinder
import app.chapter.ui.LikeClickListener
import com.bumptech.glide.d_2
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import commentform.CommentFormArgs
import databinding.ItemReaderChapterEndBinding
import discussion.ReviewActionListener
import helpers.ActivityAction
import kotlin.jvm.internal.Lambda
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import navigation.CommentFormScreen
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner
import app.ui.actions2.MenuLayout
import readercomments.ReaderCommentActions
import readeritems.ChapterCommentItem
import readeritems.ChapterLikesItem
import readerui.ReaderGestureListener
import results.CommentFormResultListener
import reviewlist.ReviewItem
import ru.zenvavo.ui.reader.ReaderActivity
import app.helpers.ThemeColors

// [paging] selects the behaviour: 0 and 2 handle a popup menu choice, 1 and 3 install
// the menu click listener, any other value binds the chapter end item.
class ReaderChapterDelegates2 : Lambda<Any>, (Any?) -> Any {
    val paging: Int
    val touch: Boolean
    val mgr: Any?
    val strutsBeanlib: Any?
    val rewindSec: Any?

    constructor(paging: Int, mgr: Any?, strutsBeanlib: Any?, rewindSec: Any?, touch: Boolean) : super(1) {
        this.paging = paging
        this.touch = touch
        this.mgr = mgr
        this.strutsBeanlib = strutsBeanlib
        this.rewindSec = rewindSec
    }

    /**
     * Stores the menu in mgr and the actions in rewindSec, the reverse of the review constructor's
     * slots, because branch 3 reads them back in this order.
     */
    constructor(menu: MenuLayout, touch: Boolean, actions: ReaderCommentActions, holder: AdapterDelegateViewBindingViewHolder<*, *>) : super(1) {
        this.paging = 3
        this.mgr = menu
        this.touch = touch
        this.rewindSec = actions
        this.strutsBeanlib = holder
    }

    /**
     * Review menu: rewindSec holds the menu and mgr holds the listener, matching the casts in
     * branch 1.
     */
    constructor(menu: MenuLayout, touch: Boolean, listener: ReviewActionListener, holder: AdapterDelegateViewBindingViewHolder<*, *>) : super(1) {
        this.paging = 1
        this.rewindSec = menu
        this.touch = touch
        this.mgr = listener
        this.strutsBeanlib = holder
    }

    override fun invoke(obj: Any?): Any {
        when (paging) {
            0 -> {
                val which = (obj as Number).toInt()
                val holder = strutsBeanlib as AdapterDelegateViewBindingViewHolder<*, *>
                val listener = mgr as ReviewActionListener
                // Choice 0 edits the review when touch is set, otherwise opens the author's
                // profile. Choice 1 deletes or shares, and choice 2 always shares. Any other value
                // does nothing, but the popup is still dismissed.
                if (which != 0) {
                    if (which != 1) {
                        if (which == 2) {
                            val review = holder.g() as ReviewItem
                            listener.shareReview(review.review)
                        }
                    } else {
                        val review = holder.g() as ReviewItem
                        if (touch) {
                            listener.deleteReview(review.review)
                        } else {
                            listener.shareReview(review.review)
                        }
                    }
                } else {
                    val review = holder.g() as ReviewItem
                    if (touch) {
                        listener.editReview(review.review)
                    } else {
                        listener.openUserProfile(review.review.user)
                    }
                }
                (rewindSec as PopupWindow).dismiss()
                return Unit
            }
            1 -> {
                val popupWindow = obj as PopupWindow
                val holder = strutsBeanlib as AdapterDelegateViewBindingViewHolder<*, *>
                val listener = mgr as ReviewActionListener
                // Builds a branch-0 handler that carries the popup it was made for, so the choice
                // handler can dismiss that same popup.
                val itemClickListener = ReaderChapterDelegates2(0, listener, holder, popupWindow, touch)
                val menu = rewindSec as MenuLayout
                menu.onItemClick = itemClickListener
                return Unit
            }
            2 -> {
                val which = (obj as Number).toInt()
                val actions = mgr as ReaderCommentActions
                val holder = strutsBeanlib as AdapterDelegateViewBindingViewHolder<*, *>
                if (which != 0) {
                    if (which != 1) {
                        if (which == 2) {
                            val item = holder.g() as ChapterCommentItem
                            actions.shareComment(item.comment)
                        }
                    } else {
                        val item = holder.g() as ChapterCommentItem
                        if (touch) {
                            val chapterId = item.chapterId
                            // The item is read from the holder when the choice is made, not when
                            // the menu was built.
                            val comment = (holder.g() as ChapterCommentItem).comment
                            val activity = actions.activity as ReaderActivity
                            // With no controller for the chapter, the removal is skipped without
                            // notice.
                            val controller = activity.viewModel.commentControllers.find(chapterId)
                            controller?.removeComment(comment, activity.viewModel.source.sourceId)
                        } else {
                            actions.shareComment(item.comment)
                        }
                    }
                } else {
                    val item = holder.g() as ChapterCommentItem
                    if (touch) {
                        val chapterId = item.chapterId
                        val comment = (holder.g() as ChapterCommentItem).comment
                        val chapter = actions.findChapter(chapterId)
                        // An unknown chapter opens nothing, but the popup is still dismissed.
                        if (chapter != null) {
                            // The listener is registered under requestKey before navigating, so a
                            // result sent under that key has a receiver. For comment id 42 the
                            // keys are "comment_form_42" and "comment_form_comment_form_42".
                            val requestKey = "comment_form_" + comment.id
                            val activity = actions.activity as ReaderActivity
                            activity.router.setResultListener(requestKey, CommentFormResultListener(activity, chapterId, 1))
                            val sourceId = activity.viewModel.source.sourceId
                            // Throws NullPointerException when there is no current chapter.
                            val currentChapterId: Long = activity.viewModel.currentChapterId()!!
                            val number = chapter.number
                            val screenKey = "comment_form_" + requestKey
                            val args = CommentFormArgs(requestKey, sourceId, "chapter", currentChapterId, comment, number, true)
                            val screen = CommentFormScreen(screenKey, args, false)
                            activity.router.navigateTo(screen)
                        }
                    } else {
                        val user = item.comment.user
                        val activity = actions.activity as ReaderActivity
                        d_2.f0(activity, null, ActivityAction(activity, 14, user))
                    }
                }
                (rewindSec as PopupWindow).dismiss()
                return Unit
            }
            3 -> {
                val popupWindow = obj as PopupWindow
                val holder = strutsBeanlib as AdapterDelegateViewBindingViewHolder<*, *>
                val actions = rewindSec as ReaderCommentActions
                val itemClickListener = ReaderChapterDelegates2(2, actions, holder, popupWindow, touch)
                val menu = mgr as MenuLayout
                menu.onItemClick = itemClickListener
                return Unit
            }
            else -> {
                // In the default branch the argument is the holder, and strutsBeanlib holds the
                // gesture listener.
                val holder = obj as AdapterDelegateViewBindingViewHolder<*, *>
                // One flag is shared by the like binding and the click listener, so both see the
                // same state.
                val liked = MutableLiveData(false)
                val binding = holder.l as ItemReaderChapterEndBinding
                val buttonLike = binding.buttonLike
                // View.VISIBLE (0) when touch is false, View.GONE (8) when it is true.
                buttonLike.visibility = if (!touch) 0 else 8
                a_2.i(buttonLike, liked, mgr as LifecycleOwner)
                val activity = rewindSec as ReaderActivity
                buttonLike.setOnClickListener(LikeClickListener(activity, holder, liked, 0))
                val linearLayoutBack = binding.linearLayoutBack
                val params = linearLayoutBack.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = a_2.u(if (touch) 80 else 60)
                linearLayoutBack.layoutParams = params
                val frameLayoutBack = binding.frameLayoutBack
                a_2.e(frameLayoutBack, 0.0f, null, 0.0f, 7)
                val layoutBackToPreview = binding.layoutBackToPreview
                a_2.e(layoutBackToPreview, 0.0f, null, 0.0f, 7)
                frameLayoutBack.setOnClickListener(BackClickListener(holder, activity, 0))
                layoutBackToPreview.setOnClickListener(BackClickListener(holder, activity, 1))
                // The banner is only added when touch is false.
                if (!touch) {
                    val context = holder.n
                    val widthPixels = context.resources.displayMetrics.widthPixels
                    val margin = a_2.u(20)
                    val content = binding.linearLayoutContent
                    // The ad width leaves padding plus margin on both sides. For example, 1080 px
                    // wide with 40 px padding and a 60 px margin gives 1080 - 200 = 880.
                    val adSize = AdSizeFactory.create(widthPixels - (content.paddingStart + margin) * 2, context, true)
                    val adView = BannerAdView(context)
                    adView.setAdSize(adSize)
                    // MATCH_PARENT width, WRAP_CONTENT height.
                    val adParams = LinearLayout.LayoutParams(-1, -2)
                    adParams.topMargin = a_2.u(25)
                    adParams.marginStart = a_2.u(20)
                    adParams.marginEnd = a_2.u(20)
                    // Index 2 requires content to already hold at least two children, otherwise
                    // addView throws IndexOutOfBoundsException.
                    content.addView(adView, 2, adParams)
                    adView.setAdUnitId("YOUR_AD_UNIT_ID")
                    adView.loadAd(AdRequest.Builder().build())
                }
                a_2.a(buttonLike, 0.97f, 0.0f, false, 6)
                binding.readerGestureLayout.setReaderGestureListener(strutsBeanlib as ReaderGestureListener)
                // Forces left-to-right layout whatever the locale.
                binding.rootLayout.layoutDirection = 0
                holder.f(ChapterContentBinder(holder, touch, activity, 0))
                return Unit
            }
        }
    }

    companion object {
        // Shows the like count and state; a liked state plays a short scale animation.
        @JvmStatic
        fun bindLikes(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
            val binding = holder.l as ItemReaderChapterEndBinding
            val textLikes = binding.textLikes
            val context = holder.n
            textLikes.text = context.getString(2131952548, (holder.g() as ChapterLikesItem).likesCount)
            val imageLike = binding.imageLike
            imageLike.clearAnimation()
            imageLike.setImageResource(if ((holder.g() as ChapterLikesItem).likeState == 1) 2131231074 else 2131231073)
            imageLike.imageTintList = ColorStateList.valueOf(
                ThemeColors.resolveColor(context, if ((holder.g() as ChapterLikesItem).likeState == 1) 2130969727 else 2130969959)
            )
            // Only likeState 1 animates. Any other state keeps the icon and tint set above and
            // stops here.
            if ((holder.g() as ChapterLikesItem).likeState != 1) {
                return
            }
            // Scales the icon to 1.35x over 200 ms. The listener receives the animator and the
            // binding.
            val animator = imageLike.animate().scaleX(1.35f).scaleY(1.35f).setInterpolator(Interpolators.standard)
                .setDuration(200L)
            animator.setListener(LikeAnimatorListener(animator, 1, binding))
            animator.start()
        }
    }
}
