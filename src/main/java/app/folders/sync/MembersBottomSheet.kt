package app.folders.sync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.team.adapter.TeamAdapterDelegates
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The team's members sheet, opened by the team page's show-more member row (ProfileFragment.showMembers,
 * on the page's own fragment manager); written from that call: every member of the page's team, in the
 * page's member rows, where the page's strip shows five.
 */
class MembersBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = parentFragmentManager.fragments.filterIsInstance<ProfileFragment>().last()
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = TeamAdapterDelegates(page, false).also { it.items = page.viewModel.membersState.value }
        }
    }
}
