package app.media.adapter

import app.adapter.MultiTypeDiffCallback
import app.bookmarks.folder.BookmarkFoldersFragment
import app.bookmarks.folder.ProviderLambda
import app.bookmarks.folder.SwitchLambda
import app.text.links.BaseListAdapter
import app.ui.actions.BindingAction
import app.reader.branches.ColumnBinding
import androidx.recyclerview.widget.ItemTouchHelper

class MediaListAdapter(

    callback: BookmarkFoldersFragment,

    val dragHandler: SwitchLambda,

    val onDrop: ProviderLambda?,

) : BaseListAdapter(

    diffCallback = MultiTypeDiffCallback(4),
) {

    /**
     * itemTouchHelper is built from this value, so both share one DragCallback instance.
     */
    val swipeCallback =
        lazy(
            ListInitializer(
                this,
                0
            )
        )

    val itemTouchHelper =
        lazy(
            ListInitializer(
                this,
                1
            )
        )

    init {

        // Reading itemTouchHelper.value here forces both lazies during construction. The two lazy
        // properties must stay declared above this block, because otherwise they would still be
        // null when it runs.
        delegates.registerDelegate(

            ColumnBinding(
                inflate = ViewBindingInflater.inflater,

                matchesModel = ItemTypeMatcher(
                    3,
                    6
                ),

                bindBinding = BindingAction(
                    itemTouchHelper.value as ItemTouchHelper,
                    3,
                    callback
                ),
                bindViewHolder = ViewHolderFactory.empty,
            )
        )
    }
}
