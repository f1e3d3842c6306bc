package app.team.adapter

import app.adapter.MultiTypeDiffCallback
import app.reader.branches.ColumnBinding
import app.folders.sync.ChapterClickListener
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

/**
 * Each ColumnBinding entry pairs a BindingInflater with a TeamItemTypeMatcher code. Constant names do not
 * match what they build: footerInflater inflates LabelItemBinding. Read the type codes instead.
 */
public class TeamAdapterDelegates(callback: ChapterClickListener, memberFlag: Boolean) : AsyncListDifferDelegationAdapter<Any>(
    MultiTypeDiffCallback(22),
    ColumnBinding(
        BindingInflater.footerInflater,
        TeamItemTypeMatcher(2),
        MemberItemBinder(callback, memberFlag),
        TeamViewHolderFactory.loadingBinder
    ),
    ColumnBinding(
        BindingInflater.loadingInflater,
        TeamItemTypeMatcher(3),
        ChapterItemBinder(callback, 0),
        TeamViewHolderFactory.emptyBinder
    ),
    ColumnBinding(
        BindingInflater.errorInflater,
        TeamItemTypeMatcher(5),
        ChapterItemBinder(callback, 1),
        TeamViewHolderFactory.moreBinder
    ),
    ColumnBinding(
        BindingInflater.itemInflater,
        TeamItemTypeMatcher(1),
        TeamViewHolderFactory.footerBinder,
        TeamViewHolderFactory.headerBinder
    ),
    ColumnBinding(
        BindingInflater.headerInflater,
        TeamItemTypeMatcher(0),
        TeamViewHolderFactory.itemBinder,
        TeamViewHolderFactory.parentBinder
    )
)
