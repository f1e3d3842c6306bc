// Parts of ReaderChapterDelegates2 (ReaderMenuLambda.kt) moved out word for word: the two menu
// constructors and kinds 0-3, the popup menus of the reviews list (ReviewActionListener with
// reviewlist.ReviewItem) and of the reader's chapter comments (ReaderCommentActions with
// readeritems.ChapterCommentItem, editing through commentform/navigation.CommentFormScreen). Nothing
// in the build creates them (the comments screen's dropdown, ClickHandler 3, builds its own pick,
// ReaderMenuLambda in ReaderMenuLambdaClass.kt, on app.comments3.CommentActions and
// app.feed.items.ReviewItem), and their types and the reader's view model members they read
// (commentControllers, source, currentChapterId, the activity's router) are in no file. The
// constructors stood after the primary one, the kinds at the top of invoke's when. This file stays out
// of the build.
package app.feed.delegates

import com.bumptech.glide.d_2
import commentform.CommentFormArgs
import discussion.ReviewActionListener
import helpers.ActivityAction
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import navigation.CommentFormScreen
import android.widget.PopupWindow
import app.ui.actions2.MenuLayout
import readercomments.ReaderCommentActions
import readeritems.ChapterCommentItem
import results.CommentFormResultListener
import reviewlist.ReviewItem
import ru.zenvavo.ui.reader.ReaderActivity

    /**
     * This builds the chapter-comment setup action (paging 3). The menu goes in mgr and the
     * ReaderCommentActions in rewindSec, the reverse of the reviews constructor, and kind 3 reads
     * them in that order.
     */
    constructor(menu: MenuLayout, touch: Boolean, actions: ReaderCommentActions, holder: AdapterDelegateViewBindingViewHolder<*, *>) : super(1) {
        this.paging = 3
        this.mgr = menu
        this.touch = touch
        this.rewindSec = actions
        this.strutsBeanlib = holder
    }

    /**
     * This builds the reviews setup action (paging 1). The menu goes in rewindSec and the
     * ReviewActionListener in mgr, and touch is carried on to the pick, where it chooses between
     * the two sets of actions.
     */
    constructor(menu: MenuLayout, touch: Boolean, listener: ReviewActionListener, holder: AdapterDelegateViewBindingViewHolder<*, *>) : super(1) {
        this.paging = 1
        this.rewindSec = menu
        this.touch = touch
        this.mgr = listener
        this.strutsBeanlib = holder
    }

// invoke's when (paging), before its else:
            0 -> {
                // Kind 0 handles a pick on the reviews popup, and obj is the chosen position. With
                // touch, 0 edits, 1 deletes and 2 shares the review; without it, 0 opens the
                // author's profile, and 1 and 2 both share. Any other position does nothing, and
                // the popup in rewindSec is dismissed in every case.
                val which = (obj as Number).toInt()
                val holder = strutsBeanlib as AdapterDelegateViewBindingViewHolder<*, *>
                val listener = mgr as ReviewActionListener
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
                // Kind 1 runs once the reviews popup is shown. It sets the menu's onItemClick to a
                // kind-0 action that holds the same listener, holder, popup and touch, so the
                // branch above answers each pick.
                val popupWindow = obj as PopupWindow
                val holder = strutsBeanlib as AdapterDelegateViewBindingViewHolder<*, *>
                val listener = mgr as ReviewActionListener
                val itemClickListener = ReaderChapterDelegates2(0, listener, holder, popupWindow, touch)
                val menu = rewindSec as MenuLayout
                menu.onItemClick = itemClickListener
                return Unit
            }
            2 -> {
                // Kind 2 handles a pick on a chapter comment's popup. Position 2 always shares.
                // With touch, 0 edits and 1 deletes; without it, 0 hands the comment's user to
                // d_2.f0 and 1 shares.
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
                            val comment = (holder.g() as ChapterCommentItem).comment
                            val activity = actions.activity as ReaderActivity
                            // Deletion goes through the comment controller found for the item's
                            // chapter id, using the reader's source id. If no controller matches,
                            // nothing is removed, but the popup still closes.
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
                        // Editing needs the chapter that findChapter returns for the item; if it
                        // finds none, no form opens.
                        val chapter = actions.findChapter(chapterId)
                        if (chapter != null) {
                            // The result key is "comment_form_" plus the comment id, and the
                            // screen key prefixes it once more: comment 42 gives "comment_form_42"
                            // and "comment_form_comment_form_42". The result listener is set
                            // before the form is pushed.
                            val requestKey = "comment_form_" + comment.id
                            val activity = actions.activity as ReaderActivity
                            activity.router.setResultListener(requestKey, CommentFormResultListener(activity, chapterId, 1))
                            val sourceId = activity.viewModel.source.sourceId
                            // The reader must have a current chapter here, or !! throws
                            // NullPointerException.
                            val currentChapterId: Long = activity.viewModel.currentChapterId()!!
                            val number = chapter.number
                            val screenKey = "comment_form_" + requestKey
                            // The form gets the comment being edited, the chapter's number and the
                            // reader's current chapter id along with the result key.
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
                // Kind 3 mirrors kind 1 for chapter comments. It reads rewindSec as the actions
                // and mgr as the menu, as the first constructor stored them, and routes the menu's
                // picks to a kind-2 action.
                val popupWindow = obj as PopupWindow
                val holder = strutsBeanlib as AdapterDelegateViewBindingViewHolder<*, *>
                val actions = rewindSec as ReaderCommentActions
                val itemClickListener = ReaderChapterDelegates2(2, actions, holder, popupWindow, touch)
                val menu = mgr as MenuLayout
                menu.onItemClick = itemClickListener
                return Unit
            }
