package extensions

import androidx.fragment.app.Fragment
import app.chapters.BranchEntry
import app.reader.branches.BindingInflater
import app.reader.branches.ColumnBinding
import app.reader.branches.ViewHolderFactory
import app.reader.branches.ViewTypePredicate
import app.reader.download.ChapterActionListener
import app.ui.actions2.ActionClickListener
import app.ui.binding.ItemBindingNotify
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

/**
 * The chapter list's branch chip: a BranchEntry shows the name of its branch's first team, at full
 * opacity while it is the chosen branch; a tap hands the branch to [listener] (ActionClickListener
 * kind 8, which leaves out the chosen one and a chip with no branch).
 */
fun Fragment.createChapterDelegate(listener: ChapterActionListener): AdapterDelegate<List<Any>> =
    ColumnBinding(BindingInflater.CARD_FACTORY, ViewTypePredicate(3, 0), { holder ->
        holder.itemView.setOnClickListener(ActionClickListener(holder, 8, listener))
        holder.bind {
            val entry = holder.item as BranchEntry
            val binding = holder.binding as ItemBindingNotify
            binding.labelText.text = entry.branch?.teams?.firstOrNull()?.name
            binding.root.alpha = if (entry.isSelected) 1f else 0.5f
        }
    }, ViewHolderFactory.HEADER_INFLATER)
