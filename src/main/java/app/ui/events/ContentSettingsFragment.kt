/*
 * Shows a list of content genre filters under a fixed toolbar, with a save bar pinned to the
 * bottom of the coordinator root. The view model's genresFlow feeds the adapter, and its
 * loadingState shows or hides the save bar through setLoading. Its two channels bring errors and
 * save confirmations, which appear as snackbars or toasts. The save button calls viewModel.save,
 * and a source selection through ProfileEventHandler starts a fresh loadGenres.
 */
package app.ui.events

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.decoration.DividerDecoration
import app.ui.binding.LayoutToolbarBinding
import app.ui2.ContentAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.receiveAsFlow
import app.recycler.ProfileEventHandler
import ru.zenvavo.R
import ru.zenvavo.client.source.SourceType
import kotlin.math.max
import ui.base.BaseFragment

class ContentSettingsFragment : BaseFragment<LayoutToolbarBinding>(), ProfileEventHandler {

    private val viewModel by viewModels<ContentSettingsViewModel>()
    /**
     * The bar starts hidden; a changed genre reveals it, as does the end of a load or save
     * (setLoading). bottomBar is assigned in onViewInflated, so the adapter must not call back
     * before then.
     */
    private val adapter by lazy { ContentAdapter {
        bottomBar.isVisible = true
    } }

    lateinit var bottomBar: FrameLayout

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        LayoutToolbarBinding.inflate(inflater, container)

    fun isBackNavigable(): Boolean = true

    override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) { with(binding) {
        // Pads the root's bottom by the larger of the system inset and the keyboard height, so
        // values of 24 and 300 give 300 and the bottom bar stays above an open keyboard.
        applyInsets(root, 7) { v, insets, imeBottom ->
            val gesturesBottom = max(insets.bottom, imeBottom as Int)
            v.updatePadding(bottom = gesturesBottom)
        }
        layoutToolbar.updateLayoutParams<AppBarLayout.LayoutParams> {
            // Zero flags keep the toolbar pinned rather than scrolling away with the list.
            scrollFlags = 0
        }
        toolbar.apply {
            setNavigationIcon(R.drawable.lu_arrow_left)
            setNavigationIconTint(resolveColor(R.attr.primaryTextColor))
            setNavigationOnClickListener { parentFragmentManager.popBackStack() }
            title = getString(R.string.content_categories)
        }
        // The list has no pull-to-refresh; reloads come only from onSourceSelected or the view
        // model's init.
        swipeRefresh.isEnabled = false

        // The bar is 56dp tall and the 32dp button is centred vertically inside it, leaving 12dp
        // above and below.
        val bottomBarHeight = 56.dp

        val buttonHeight = 32.dp

        bottomBar = FrameLayout(requireContext()).apply {
            val button = MaterialButton(requireContext(), null).apply {
                backgroundTintList = ColorStateList.valueOf(resolveColor(R.attr.card))
                strokeColor = ColorStateList.valueOf(resolveColor(R.attr.chrome))
                iconTint = ColorStateList.valueOf(resolveColor(R.attr.primaryTextColor))
                setTextColor(resolveColor(R.attr.primaryTextColor))
                stateListAnimator = null
                rippleColor = null
                letterSpacing = 0f
                strokeWidth = 1.dp
                insetBottom = 0
                insetTop = 0
                isAllCaps = false
                text = getString(R.string.save)
                cornerRadius = 6.dp
                setPadding(14.dp, paddingTop, 14.dp, paddingBottom)
                android.support.v4.media.session.a_2.a(this, 0.97f)
                android.support.v4.media.session.a_2.K(this, viewModel.loadingState, viewLifecycleOwner)
                setOnClickListener { viewModel.save() }
            }
            addView(button, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                buttonHeight
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                marginStart = 12.dp
                marginEnd = 12.dp
            })
            // A 1dp divider line; without a gravity, FrameLayout places it at the top start, so it
            // runs along the bar's top edge.
            addView(View(requireContext()).apply {
                setBackgroundColor(resolveColor(R.attr.divider))
            }, ViewGroup.LayoutParams.MATCH_PARENT, 1.dp)
            setBackgroundColor(resolveColor(R.attr.background))
            // Stays hidden until setLoading or the adapter's callback makes it visible.
            isGone = true
        }

        root.addView(bottomBar, CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            bottomBarHeight
        ).apply {
            gravity = Gravity.BOTTOM
        })

        recyclerView.apply {
            val verticalPadding = 12.dp
            val recyclerPadding = 68.dp
            // The 68dp bottom padding is the 56dp bar plus 12dp, so the last row can scroll clear
            // of the bar.
            setPadding(0, verticalPadding, 0, recyclerPadding)
            layoutManager = LinearLayoutManager(requireContext())
            itemAnimator = null
            setHasFixedSize(true)

            addItemDecoration(DividerDecoration(requireContext(), R.drawable.ui_divider_contents))

            adapter = this@ContentSettingsFragment.adapter
        }

        viewModel.apply {
            loadingState.observe(viewLifecycleOwner, ::setLoading)
            // Error payloads arrive as Any; they are shown as a snackbar while the view exists and
            // fall back to a toast when it is null.
            genresChannel.receiveAsFlow().onEachLatest { e ->
                view?.snack(e) ?: requireContext().toast(e)
            }.launchIn(viewLifecycleOwner.lifecycleScope)

            // Each successful save sent by the view model shows one confirmation toast.
            filtersChannel.receiveAsFlow().onEachLatest {
                requireContext().toast(R.string.changes_saved)
            }.launchIn(viewLifecycleOwner.lifecycleScope)

            // Every new genre list, including the initial one-item placeholder, is handed straight
            // to the adapter.
            genresFlow.onEachLatest {
                adapter.submitList(it)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
    } }

    /** The save bar is hidden while the genres load or a save runs. */
    fun setLoading(loading: Boolean) {
        bottomBar.visibility = if (!loading) View.VISIBLE else View.GONE
    }

    /**
     * The chosen type is ignored; a reload always runs, and it also cancels any save still in
     * progress.
     */
    override fun onSourceSelected(type: SourceType?) {
        viewModel.loadGenres()
    }
}
