package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DiffUtil
import app.adapter.MultiTypeDiffCallback
import app.model2.ListItem
import app.model2.LoadingItem
import app.reader.ActionHandler
import app.reader.MediaFragment
import app.reader.branches.ColumnBinding
import app.databinding.CommentItemBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import delegates.DelegateViewHolder

/**
 * A user's comments list (MediaFragment): its rows, set as items, are compared by equality. The
 * search row and the action row are set up by ActionHandler (its else and 6), a comment by
 * CommentBindAction's COMMENT bind with CommentClickListener's clicks (the author's avatar and name
 * open the profile, delete and report, the "written on" line opens what it is on), the first page's progress by BindingAction 0; the footer, the
 * empty list and the failed load show their layouts. The screen is the fragment of the list's view.
 */
@Suppress("UNCHECKED_CAST")
class ItemAdapterHolder :
    AsyncListDifferDelegationAdapter<ListItem>(MultiTypeDiffCallback(1) as DiffUtil.ItemCallback<ListItem>) {
    private lateinit var screen: MediaFragment

    init {
        row(ViewBindingFactory.SearchCardLayout, { item, _, _ -> item is QueryItem }) { ActionHandler(screen, 7)(it) }
        row(ViewBindingFactory.ActionLayout, { item, _, _ -> item is ActionState }) { ActionHandler(screen, 6)(it) }
        row(CommentItemBinding::inflate, ItemTypePredicate(7)) {
            val views = it.binding as CommentItemBinding
            views.imageView.setOnClickListener(CommentClickListener(screen, it, 0))
            views.textViewName.setOnClickListener(CommentClickListener(screen, it, 1))
            views.buttonDelete.setOnClickListener(CommentClickListener(screen, it, 2))
            views.buttonReport.setOnClickListener(CommentClickListener(screen, it, 3))
            views.textViewRelation.setOnClickListener(CommentClickListener(screen, it, 4))
            it.bind(CommentBindAction(it, screen.htmlRenderer!!, 0))
        }
        row(ViewBindingFactory.LoadingIndicatorLayout, { item, _, _ -> item is ProgressItem }) { it.bind { _ -> BindingAction(it, 0)(null) } }
        row(ViewBindingFactory.LoadingLayout, { item, _, _ -> item is LoadingItem }) {}
        row(ViewBindingFactory.EmptyLayout, { item, _, _ -> item is CommentsEmptyState || item is CollapsibleItem }) {}
    }

    private fun row(binding: (LayoutInflater, ViewGroup) -> Any, on: (Any, List<Any>, Int) -> Boolean, setUp: (DelegateViewHolder) -> Unit) {
        delegatesManager.addDelegate(ColumnBinding({ inflater, parent ->
            screen = FragmentManager.findFragment(parent)
            binding(inflater, parent)
        }, on, setUp, { parent -> LayoutInflater.from(parent.context) }) as AdapterDelegate<List<ListItem>>)
    }
}
