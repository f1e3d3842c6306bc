package app.folders.sync

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import app.appbar.AppBarUtils
import app.ban.LoadMoreScrollListener
import app.comments.CommentFormRequest
import app.decoration.DividerDecoration
import app.extensions.FragmentExtensions
import app.fragment.AppInitDispatcher
import app.helpers.ThemeColors
import app.ui.binding.RecyclerListBinding
import app.ui.dispatch.CaseDispatcher
import app.util3.Session
import app.view.ViewUtils
import com.google.android.gms.internal.measurement.O1_2
import kotlinx.coroutines.launch
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser
import ui.base.BaseFragment

class ChapterListFragment : BaseFragment<RecyclerListBinding>(), ChapterClickListener {

    private val viewModel: TeamViewModel by viewModels()
    private val adapter by lazy(AdapterProvider(this, 0))

    /**
     * Team and user selection and refresh requests do nothing in this list.
     */
    override fun onTeamClick(team: Team) {
    }

    override fun onUserClick(user: LibUser) {
    }

    fun onRefreshRequested() {
    }

    /**
     * Nothing happens when no navigation host is found.
     */
    override fun onChapterClick(media: Media, chapter: Chapter) {
        val listener = ViewUtils.findNavigationHost(this)
        if (listener != null) {
            val session = Session(requireContext(), media, false)
            session.putChapter(chapter)
            val branches = chapter.branches
            // Only the first branch is passed; null or empty branches add no branch extra.
            val branch: Branch? = branches?.firstOrNull()
            if (branch != null) {
                (session.extra as Intent).putExtra("ru.zenvavo.reader.branch", branch)
            }
            listener.accept(session)
        }
    }

    override fun onMediaClick(media: Media) {
        val queue: O1_2 = FragmentExtensions.jobQueue(requireActivity())
        val key = AppBarUtils.prefixed(media.timestamp, "preview_")
        val dispatcher = CaseDispatcher(media, 16, null)
        queue.e(CommentFormRequest(key, dispatcher, false))
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewBinding {
        return RecyclerListBinding.inflate(inflater, container)
    }

    override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        // Throws if called before the binding exists.
        val b = binding!!
        val layoutManager = LinearLayoutManager(context)
        val rlv = b.recyclerView
        rlv.setLayoutManager(layoutManager)
        rlv.setBackgroundColor(ThemeColors.resolveColor(requireContext(), 2130968875))
        // The list's own size does not depend on its items.
        rlv.setHasFixedSize(true)
        rlv.setNestedScrollingEnabled(true)
        rlv.setAdapter(adapter)
        // Must come after setLayoutManager so the listener gets the manager set above.
        rlv.addOnScrollListener(
            LoadMoreScrollListener(this, rlv.getLayoutManager())
        )
        // The numeric resource ids and arguments are passed through as given.
        val context2 = requireContext()
        val f1 = AppInitDispatcher(7)
        val f2 = AppInitDispatcher(8)
        rlv.addItemDecoration(
            DividerDecoration(
                context2,
                2131230981,
                0,
                f1,
                f2,
                false,
                0x4c
            )
        )
        val viewModel = viewModel
        // Tied to the view's lifecycle, so collection stops when the view is destroyed even if the
        // fragment survives.
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            RepeatOnLifecycleJob(owner, viewModel.adapterItems, this@ChapterListFragment).run()
        }
    }
}
