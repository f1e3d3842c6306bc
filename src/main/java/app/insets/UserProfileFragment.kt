/*
 * Shows a user profile screen driven by the activity-scoped MainViewModel. onViewCreated wires the
 * toolbar, swipe-refresh, blur overlay, click handlers and two horizontal lists, then starts two
 * coroutines that collect the view model's user and point state into this fragment. Source
 * selection calls loadData, which runs UserRefreshJob while the view model's refreshing flag is
 * set, and setLoading mirrors that flag on the refresh indicator. Counter rows send taps to
 * onClick, which opens list screens keyed by the loaded user's id. The two row adapters exist only
 * between onViewCreated and onDestroyView.
 */
package app.insets

import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.PageAdapter
import app.core.MultiCallback
import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.Dispatchers
import app.ui.fragment.FragmentFactory as ScreenFactory
import creators.AppInitCaseCreator
import app.helpers.ThemeColors
import app.main.MainViewModel
import app.main.UserRefreshJob
import app.navigation.router
import app.recycler.ItemActionListener
import app.recycler.ProfileEventHandler
import com.github.terrakok.cicerone.androidx.FragmentScreen
import app.ui.binding.ProfileBinding
import app.fragment.UserFragmentFactory as UserScreenFactory
import app.appbar.AppBarUtils
import ui.base.BaseFragment
import ui.base.BaseViewModel
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.client.model.user.LibUserExtended
import ru.zenvavo.client.source.SourceType

/**
 * The fragment implements the listener interfaces itself, so it can be passed straight to the
 * counter rows and to both state launchers.
 */
class UserProfileFragment : BaseFragment<ProfileBinding>(),
    ProfileEventHandler,
    ItemActionListener,
    View.OnClickListener {
    @JvmField
    val viewModelLazy = activityViewModels<MainViewModel>()
    @JvmField
    var pendingLoad = false
    @JvmField
    var firstRowAdapter: PageAdapter? = null
    @JvmField
    var secondRowAdapter: PageAdapter? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ProfileBinding {
        return ProfileBinding.inflate(inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rootLayout = this.binding.root
        // The toolbar is padded below the status bar.
        applyWindowInsets(rootLayout, 7) { insets -> this.binding.toolbar.updatePadding(top = insets.top) }
        this.firstRowAdapter = PageAdapter()
        this.secondRowAdapter = PageAdapter()
        val materialToolbar = this.binding.toolbar
        materialToolbar.setNavigationIcon(2131231077)
        materialToolbar.setNavigationIconTint(ThemeColors.resolveColor(this.requireContext(), 2130969959))
        // Each ProfileActionListener gets this fragment and an index; the index separates the
        // toolbar, genres, lists and message actions.
        materialToolbar.setNavigationOnClickListener(ProfileActionListener(this, 0))
        materialToolbar.setTitle(2131952604)
        val multiCallback = MultiCallback(3, this)
        val swipeRefreshLayout = this.binding.refreshLayout
        swipeRefreshLayout.setOnRefreshListener(multiCallback)
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(ThemeColors.resolveColor(this.requireContext(),
            2130968863))
        swipeRefreshLayout.setColorSchemeColors(ThemeColors.resolveColor(this.requireContext(),
            2130968901))
        this.binding.genresRow.setOnClickListener(ProfileActionListener(this, 1))
        this.binding.listsRow.setOnClickListener(ProfileActionListener(this, 2))
        // 8 is View.GONE, so the summary row takes no space until something else shows it.
        this.binding.summaryRow.setVisibility(8)
        val heightPixels = this.requireContext().getResources().getDisplayMetrics().heightPixels
        // A zero screen height leaves the layout height unchanged. Otherwise the image gets 28% of
        // the height with a floor; for example, 2000 px gives 560 unless a_2.u(162) is larger.
        if (heightPixels != 0) {
            val layoutParams = this.binding.badgeImage.getLayoutParams()
            val coerceAtLeast = (heightPixels * 0.28f).toInt().coerceAtLeast(a_2.u(162))
            layoutParams.height = coerceAtLeast
        }
        val context = this.requireContext()
        // API 31 and above uses SafeBlurTransform. Older versions use ContextBlurTransform, which
        // needs the context.
        val blurAlgorithm = if (Build.VERSION.SDK_INT >= 31) SafeBlurTransform() else ContextBlurTransform(context)
        val blurView = this.binding.blurView
        // withAlpha(170) makes the overlay about two thirds opaque (170 of 255) over content
        // blurred from rootLayout with radius 4.
        blurView.setupWith(this.binding.rootLayout, blurAlgorithm)
            .setOverlayColor(ColorStateList.valueOf(ThemeColors.resolveColor(this.requireContext(),
                2130968875)).withAlpha(170)
                .getDefaultColor())
            .setBlurRadius(4.0f)
        // Clipping to the background outline makes the blurred area follow the background's shape,
        // such as rounded corners.
        blurView.setOutlineProvider(ViewOutlineProvider.BACKGROUND)
        blurView.setClipToOutline(true)
        val buttonRow = this.binding.buttonRow
        // All five counter rows share this fragment as their listener, so onClick tells them apart
        // by view id.
        buttonRow.setOnClickListener(this)
        val followersRow = this.binding.followersRow
        followersRow.setOnClickListener(this)
        val readingRow = this.binding.readingRow
        readingRow.setOnClickListener(this)
        val friendsRow = this.binding.friendsRow
        friendsRow.setOnClickListener(this)
        val ratingRow = this.binding.ratingRow
        ratingRow.setOnClickListener(this)
        a_2.c(buttonRow, 0.76f)
        a_2.c(followersRow, 0.76f)
        a_2.c(readingRow, 0.76f)
        a_2.c(friendsRow, 0.76f)
        a_2.c(ratingRow, 0.76f)
        val messageButton = this.binding.messageButton
        messageButton.setOnClickListener(ProfileActionListener(this, 3))
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and the layout is not reversed. The
        // second list needs its own manager because a manager can serve only one RecyclerView.
        val layoutManager = LinearLayoutManager(this.requireContext(), 0, false)
        val recentList = this.binding.recentList
        recentList.setLayoutManager(layoutManager)
        recentList.setAdapter(this.firstRowAdapter!!)
        // Fixed size skips relayout when the contents change, and a null item animator turns off
        // change animations for these rows.
        recentList.setHasFixedSize(true)
        recentList.setItemAnimator(null)
        val layoutManager2 = LinearLayoutManager(this.requireContext(), 0, false)
        val favoritesList = this.binding.favoritesList
        favoritesList.setLayoutManager(layoutManager2)
        favoritesList.setAdapter(this.secondRowAdapter!!)
        favoritesList.setHasFixedSize(true)
        favoritesList.setItemAnimator(null)
        // The observer is bound to the view lifecycle, so it is removed in onDestroyView and a
        // recreated view does not get two observers.
        this.getViewModel().refreshing.observe(this.getViewLifecycleOwner(), ::setLoading)
        val viewModel = this.getViewModel()
        val userStateOwner = this.getViewLifecycleOwner()
        // Both collectors run in the view lifecycle's scope, so they are cancelled when the view
        // is destroyed and start again on the next onViewCreated.
        CoroutineLauncher.launch(userStateOwner.lifecycleScope,
            null,
            0,
            { UserCollectionLauncher(userStateOwner, viewModel.userState, this@UserProfileFragment).launch() },
            3)
        val pointViewModel = this.getViewModel()
        val pointStateOwner = this.getViewLifecycleOwner()
        CoroutineLauncher.launch(pointStateOwner.lifecycleScope,
            null,
            0,
            { StatsCollectionLauncher(pointStateOwner, pointViewModel.pointState, this@UserProfileFragment).launch() },
            3)
        // The text styling starts from whether point state has a value yet. It uses the popup
        // style while no points are loaded.
        this.updateTextColors(this.getViewModel().pointState.value == null)
    }

    override fun onSourceSelected(type: SourceType?) {
        this.loadData()
    }

    fun getViewModel(): MainViewModel {
        return this.viewModelLazy.value
    }

    override fun openDownloads() {
    }

    /** The swipe-refresh indicator follows the view model's refreshing flag. */
    fun setLoading(loading: Boolean?) {
        // A null value counts as not refreshing.
        this.binding.refreshLayout.isRefreshing = loading == true
    }

    /**
     * The texts come in pairs. Year, status and name use the primary color with a_2.u(46). Count,
     * rating and level use the label color with a_2.u(76). All six share the same
     * usePopupTextStyle flag.
     */
    fun updateTextColors(usePopupTextStyle: Boolean) {
        val color = ThemeColors.resolveColor(this.requireContext(), 2130969959)
        val labelColor = ThemeColors.resolveColor(this.requireContext(), 2130969962)
        a_2.R(this.binding.yearText,
            usePopupTextStyle,
            a_2.u(46),
            color)
        a_2.R(this.binding.countText,
            usePopupTextStyle,
            a_2.u(76),
            labelColor)
        a_2.R(this.binding.statusText,
            usePopupTextStyle,
            a_2.u(46),
            color)
        a_2.R(this.binding.ratingText,
            usePopupTextStyle,
            a_2.u(76),
            labelColor)
        a_2.R(this.binding.nameText,
            usePopupTextStyle,
            a_2.u(46),
            color)
        a_2.R(this.binding.levelText,
            usePopupTextStyle,
            a_2.u(76),
            labelColor)
    }

    override fun isSearchEnabled(): Boolean {
        return false
    }

    fun loadData() {
        val viewModel = this.getViewModel()
        val dispatcher = Dispatchers.Default
        // The refresh job runs on Dispatchers.Default with the view model's refreshing flag. The
        // observer set up in onViewCreated shows and hides the refresh indicator from that flag.
        BaseViewModel.launchWithLoading(viewModel,
            viewModel.refreshing,
            dispatcher) { UserRefreshJob(viewModel) }
    }

    override fun onClick(view: View?) {
        // A tap before the user has loaded does nothing, because of the early return.
        val user: LibUser = this.getViewModel().userState.value as LibUserExtended? ?: return
        val viewId = view?.getId()
        val id = user.id
        // Each counter opens its own list screen for this user
        when (viewId) {
            // The screen key is built from a prefix plus the user id, so each user's list gets its
            // own key. The last number given to UserScreenFactory picks which list it shows.
            2131361948 -> {
                val router = this.router()
                val key = AppBarUtils.buildPath(id, "bookmarks_")
                router.navigateTo(FragmentScreen(key, false, UserScreenFactory(user, 1)))
            }
            2131361961 -> {
                val router = this.router()
                val key = AppBarUtils.buildPath(id, "user_comments_")
                router.navigateTo(FragmentScreen(key, false, UserScreenFactory(user, 0)))
            }
            2131361996 -> {
                val router = this.router()
                val key = AppBarUtils.buildPath(id, "friends_")
                router.navigateTo(FragmentScreen(key, false, AppInitCaseCreator(-1, 1, user)))
            }
            2131361960 -> {
                val router = this.router()
                val key = AppBarUtils.buildPath(id, "user_collection_")
                router.navigateTo(FragmentScreen(key, false, UserScreenFactory(user, 3)))
            }
            // Unlike the other rows, this key is fixed and ScreenFactory is not given the user, so
            // the same screen opens for any profile.
            2131361993 -> {
                val router = this.router()
                router.navigateTo(FragmentScreen("favourites", false, ScreenFactory(17)))
            }
        }
    }

    override fun onDestroyView() {
        // Dropping the adapter references before super.onDestroyView means the fragment holds no
        // view-bound adapters while it has no view. onViewCreated makes new ones.
        this.firstRowAdapter = null
        this.secondRowAdapter = null
        super.onDestroyView()
    }

    companion object {
        // Palette colour for the given index; 0 for any other index
        @JvmStatic
        fun getPaletteColor(index: Int): Int {
            return when (index) {
                0 -> -1677465
                1 -> -946074
                2 -> -668295
                3 -> -558684
                4 -> -9791008
                5 -> -8942613
                6 -> -11056240
                7 -> -8074380
                8 -> -9521975
                9 -> -3045162
                else -> 0
            }
        }
    }
}
