package app.adapters

import androidx.recyclerview.widget.DiffUtil
import app.adapter.MultiTypeDiffCallback
import app.model2.ListItem
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

/**
 * A user's comments list (MediaFragment): its rows, set as items, are compared by equality. The
 * rows' delegates (CommentBindAction's COMMENT rows, ActionHandler's search and action rows) wait
 * in pending files, so it is built with none yet.
 */
@Suppress("UNCHECKED_CAST")
class ItemAdapterHolder :
    AsyncListDifferDelegationAdapter<ListItem>(MultiTypeDiffCallback(1) as DiffUtil.ItemCallback<ListItem>)
