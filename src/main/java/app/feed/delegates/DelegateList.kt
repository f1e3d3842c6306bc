package app.feed.delegates

import androidx.lifecycle.LifecycleOwner
import app.actions.ItemActions
import app.adapter.MultiTypeDiffCallback
import app.comments3.CommentActions
import app.comments4.ArticleCommentsFragment
import app.core2.SessionManager
import app.html.spans.HtmlRenderer
import app.comments.items.CommentsDisabled
import app.commentspec.ClosedCommentSpec
import app.commentspec.OpenCommentSpec
import app.feed.items.CommentText
import app.feed.items.ReviewItem
import blocks.MediaEntryBlock
import ru.zenvavo.R

/**
 * In each group of four, the inflater's kind and the matcher's kind must describe the same item
 * type. For example, rowInflater 0 builds a TextViewBinding for ItemTypeMatcher 0's TextItem. The
 * binder casts also depend on this: paddedTextBinder expects cardInflater's LoadingBinding, and
 * textBinder expects toolbarInflater's TextViewBinding.
 */
class DelegateList(
    callback: CommentActions,
    lifecycleOwner: LifecycleOwner,
    itemActions: ItemActions?,
    authManager: SessionManager,
    spanner: HtmlRenderer,
) : com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter<Any>(
    MultiTypeDiffCallback(11),
    com.bumptech.glide.d_2.k(callback, itemActions, false),
    com.bumptech.glide.d_2.l(callback, lifecycleOwner, authManager, spanner),
    t9.f(
        LayoutInflaterFactory.footerInflater,
        ItemTypeMatcher(6),
        ReviewDelegateBinder(callback, 3),
        ViewBinderFactory.loaderFactory,
    ),
    t9.f(
        LayoutInflaterFactory.fallbackInflater,
        ItemTypeMatcher(8),
        ReviewDelegateBinder(callback, 4),
        ViewBinderFactory.badgeFactory,
    ),
    t9.f(
        LayoutInflaterFactory.chipInflater,
        ItemTypeMatcher(5),
        ReviewDelegateBinder(callback, 2),
        ViewBinderFactory.emptyFactory,
    ),
    t9.f(
        LayoutInflaterFactory.itemInflater,
        ItemTypeMatcher(1),
        ReviewDelegateBinder(callback, 1),
        ViewBinderFactory.footerFactory,
    ),
    t9.f(
        LayoutInflaterFactory.rowInflater,
        ItemTypeMatcher(0),
        ReviewDelegateBinder(callback, 0),
        ViewBinderFactory.headerFactory,
    ),
    t9.f(
        LayoutInflaterFactory.cardInflater,
        ItemTypeMatcher(4),
        ViewBinderFactory.paddedTextBinder,
        ViewBinderFactory.sectionFactory,
    ),
    t9.f(
        LayoutInflaterFactory.toolbarInflater,
        ItemTypeMatcher(7),
        ViewBinderFactory.textBinder,
        ViewBinderFactory.captionBinder,
    ),
) {

    /**
     * A title's comments tab's list (ArticleCommentsFragment, once its view is made): the tab is
     * the callback, its view the lifecycle, the title's comments' order (the one they load in), its
     * page's session and the tab's renderer.
     */
    constructor(fragment: ArticleCommentsFragment) : this(
        fragment, fragment.viewLifecycleOwner, fragment.viewModel.flowPreferences.commentsSortType,
        fragment.viewModel.authManager, fragment.progressDialog!!,
    )

    /**
     * The tab's call for a new list of rows: each comment becomes its row (ReviewItem, as the
     * thread's list makes it), and the blocks that stand for comments turned off or closed (the
     * title's, and a reader page's thread's) the centred message; the other rows stay as they are.
     */
    fun submitList(list: List<Any>) = setItems(list.map {
        when (it) {
            CommentsDisabled, OpenCommentSpec -> CommentText(R.string.comments_disabled, null)
            MediaEntryBlock, ClosedCommentSpec -> CommentText(R.string.comments_closed, null)
            else -> ReviewItem.rowOf(it)
        }
    })
}
