/*
 * Shows a team's chapters as a vertical list inside a parent fragment and shares that parent's
 * TeamViewModel. onViewInflated sets up the RecyclerView with its adapter, a load-more scroll
 * listener and divider decoration. It then starts a RepeatOnLifecycleJob that feeds
 * viewModel.adapterItems to this fragment. Tapping a chapter builds a reader intent and launches
 * it through the listener found for this fragment. Tapping a media item pushes a preview
 * destination onto the router.
 */
package app.folders.sync

import android.content.Intent
import app.navigation.router
import app.reader.intent.ReaderIntentBuilder
import screen.ValueListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.appbar.AppBarUtils
import app.ban.LoadMoreScrollListener
import app.decoration.DividerDecoration
import app.fragment.AppInitDispatcher
import app.helpers.ThemeColors
import app.ui.binding.RecyclerListBinding
import app.ui.dispatch.CaseDispatcher
import kotlinx.coroutines.launch
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser
import ui.base.BaseFragment

class ChapterListFragment : BaseFragment<RecyclerListBinding>(), ChapterClickListener {

    // The team page's own view model: the tab is its child page.
    val viewModel: TeamViewModel by viewModels({ requireParentFragment() })
    /**
     * Created on first access, which is the setAdapter call in onViewInflated. Because the
     * fragment holds it, the same adapter is reused when the view is recreated.
     */
    private val adapter by lazy(AdapterProvider(this, 0))

    override fun onTeamClick(team: Team) {
    }

    override fun onUserClick(user: LibUser) {
    }

    fun onRefreshRequested() {
    }

    override fun onChapterClick(media: Media, chapter: Chapter) {
        val listener = s3.b_2.u(this)
        // If no listener is found, the tap does nothing.
        if (listener != null) {
            val session = ReaderIntentBuilder(requireContext(), media, false)
            session.setChapter(chapter)
            val branches = chapter.branches
            // Only the first branch is sent. A null or empty branch list leaves the extra unset,
            // so the reader gets no branch.
            val branch: Branch? = branches?.firstOrNull()
            if (branch != null) {
                (session.intent as Intent).putExtra("ru.zenvavo.reader.branch", branch)
            }
            listener.launch(session.intent)
        }
    }

    override fun onMediaClick(media: Media) {
        val queue = router()
        // The destination key is the media timestamp combined with the "preview_" prefix.
        val key = AppBarUtils.buildPath(media.timestamp, "preview_")
        val dispatcher = CaseDispatcher(media, 16, null)
        queue.navigateTo(ValueListener(key, dispatcher, false))
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): RecyclerListBinding {
        return RecyclerListBinding.inflate(inflater, container)
    }

    override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        val b = binding!!
        val layoutManager = LinearLayoutManager(context)
        val rlv = b.recyclerView
        rlv.setLayoutManager(layoutManager)
        rlv.setBackgroundColor(ThemeColors.resolveColor(requireContext(), 2130968875))
        rlv.setHasFixedSize(true)
        rlv.setNestedScrollingEnabled(true)
        rlv.setAdapter(adapter)
        // This must come after setLayoutManager, or getLayoutManager would hand the listener a
        // null manager.
        rlv.addOnScrollListener(
            LoadMoreScrollListener(this, rlv.getLayoutManager())
        )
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
                false
            )
        )
        val viewModel = viewModel
        val owner = viewLifecycleOwner
        // The job runs in the view lifecycle scope, so collection stops when the view is destroyed
        // rather than when the fragment is.
        owner.lifecycleScope.launch {
            RepeatOnLifecycleJob(owner, viewModel.adapterItems, this@ChapterListFragment).run()
        }
    }
}
