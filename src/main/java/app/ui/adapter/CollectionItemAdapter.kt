/*
 * Builds a multi-type RecyclerView adapter by registering one delegate per item class. Each
 * delegate pairs an inflater, an ItemTypeMatcher tag, a binder and a factory. Click and edit
 * events go out through the ItemActionListener and EditorCallbacks passed in. Card rows also get
 * an ItemTouchHelper whose CardDragCallback reports reorders to onMove.
 */
package app.ui.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import app.ignore.list.DelegatingAdapter as MultiTypeAdapter
import app.adapter.MultiTypeDiffCallback
import collections.ui2.ItemActionListener
import app.editor.EditorCallbacks
import app.ui.actions.BindingAction
import app.reader.branches.ColumnBinding as ViewBindingDelegate
import app.ui.adapter.NotificationItemBinder as CallbackBinder

class CollectionItemAdapter(
    callback: ItemActionListener,
    editorCallbacks: EditorCallbacks?,
    onMove: ((Int, Int, Int) -> Unit)?
) : MultiTypeAdapter(
    MultiTypeDiffCallback(10)
) {

    private val dragCallback = lazy {
        CardDragCallback(this, onMove)
    }

    /**
     * The helper does nothing until attachToRecyclerView is called on it; the Card delegate below
     * reads its value during init, which creates dragCallback as well.
     */
    val itemTouchHelper = lazy { ItemTouchHelper(dragCallback.value) }

    /**
     * Tags 0 to 14 each appear once below, so every ItemTypeMatcher branch has exactly one
     * delegate.
     */
    init {
        delegatesManager.apply {
            // Only the first three delegates fix their view type; 40 binds CollectionSummary (tag
            // 4).
            addDelegate(
                40,
                ViewBindingDelegate(
                    ViewBindingInflater.sectionInflater,
                    ItemTypeMatcher(4),
                    CallbackBinder(callback, 1),
                    DelegateBinderFactory.plainDelegate
                )
            )
            // View type 16 binds Card (tag 2) and matches the type CardDragCallback passes to its
            // base class.
            addDelegate(
                16,
                ViewBindingDelegate(
                    ViewBindingInflater.personItemInflater,
                    ItemTypeMatcher(2),
                    BindingAction(callback, 15, itemTouchHelper.value),
                    DelegateBinderFactory.counterDelegate
                )
            )
            // View type 17 binds CardAdd (tag 1) with callback index 0.
            addDelegate(
                17,
                ViewBindingDelegate(
                    ViewBindingInflater.mediaItemInflater,
                    ItemTypeMatcher(1),
                    CallbackBinder(callback, 0),
                    DelegateBinderFactory.parentDelegate
                )
            )
            // Binds FilterItem (tag 7); editorCallbacks may be null, and the listener goes in as
            // the third argument.
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.editorInflater,
                    ItemTypeMatcher(7),
                    BindingAction(editorCallbacks, 16, callback),
                    DelegateBinderFactory.infoDelegate
                )
            )
            // Binds EditingBlockTitle (tag 8) with callback index 4.
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.buttonRowInflater,
                    ItemTypeMatcher(8),
                    CallbackBinder(callback, 4),
                    DelegateBinderFactory.mediaDelegate
                )
            )
            // Binds CollectionRef (tag 3); a factory delegate fills the binder slot here.
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.albumInflater,
                    ItemTypeMatcher(3),
                    DelegateBinderFactory.spacerDelegate,
                    DelegateBinderFactory.personDelegate
                )
            )
            // Binds ListHeader (tag 5) with callback index 2.
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.headerInflater,
                    ItemTypeMatcher(5),
                    CallbackBinder(callback, 2),
                    DelegateBinderFactory.labelDelegate
                )
            )
            // Binds EndMarker (tag 6) with callback index 3.
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.footerInflater,
                    ItemTypeMatcher(6),
                    CallbackBinder(callback, 3),
                    DelegateBinderFactory.sectionDelegate
                )
            )
            // Binds BlockTitle (tag 0).
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.bindingCreator,
                    ItemTypeMatcher(0),
                    DelegateBinderFactory.promptDelegate,
                    DelegateBinderFactory.emptyDelegate
                )
            )
            // Binds SpacerItem (tag 10).
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.commentInflater,
                    ItemTypeMatcher(10),
                    DelegateBinderFactory.captionDelegate,
                    DelegateBinderFactory.headerDelegate
                )
            )
            // Binds LoadingItem (tag 11).
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.tagInflater,
                    ItemTypeMatcher(11),
                    DelegateBinderFactory.buttonDelegate,
                    DelegateBinderFactory.footerDelegate
                )
            )
            // Binds TitleItem (tag 9).
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.rootInflater,
                    ItemTypeMatcher(9),
                    DelegateBinderFactory.paddedDelegate,
                    DelegateBinderFactory.loadingDelegate
                )
            )
            // Tag 14 has no case of its own in ItemTypeMatcher; its else branch maps it to
            // DebugBanner.
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.summaryInflater,
                    ItemTypeMatcher(14),
                    DelegateBinderFactory.errorDelegate,
                    DelegateBinderFactory.detailDelegate
                )
            )
            // Binds LoadMoreItem (tag 12) with callback index 5.
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.emptyInflater,
                    ItemTypeMatcher(12),
                    CallbackBinder(callback, 5),
                    DelegateBinderFactory.iconDelegate
                )
            )
            // Binds BannerItem (tag 13).
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.ratingInflater,
                    ItemTypeMatcher(13),
                    DelegateBinderFactory.noticeDelegate,
                    DelegateBinderFactory.dividerDelegate
                )
            )
        }
    }
}
