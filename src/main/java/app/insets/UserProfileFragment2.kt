/*
 * Shows a user's profile screen and routes its taps to other screens. onViewCreated builds the
 * adapters, the toolbar, the refresh layout, the rows, the blur header and the stats texts, then
 * starts the observers. The observers feed the view model's loading flags, user state, stats state
 * and events into the views. The two adapters exist only between onViewCreated and onDestroyView,
 * and initRowLists relies on them being set by then. Clicks on the stats rows and ignore updates
 * posted by other screens both work on the view model's current user state, and both do nothing
 * while that state is null.
 */
package app.insets

import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.PageAdapter
import app.core.MultiCallback
import app.recycler.ItemActionListener
import app.recycler.ProfileEventHandler
import app.ui.fragment.FragmentFactory as ScreenFactory
import creators.AppInitCaseCreator as FriendsScreenFactory
import app.helpers.ThemeColors
import app.navigation.router
import app.pages.EventListener
import com.github.terrakok.cicerone.androidx.FragmentScreen as NavScreen
import app.ui.binding.ProfileBinding
import app.fragment.UserFragmentFactory as UserScreenFactory
import com.bumptech.glide.d_2
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.zenvavo.R
import ru.zenvavo.client.model.user.Ignore
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.feature.main.ui.MainActivity
import ui.base.BaseFragment

class UserProfileFragment2 : BaseFragment<ProfileBinding>(),
    ProfileEventHandler,
    ItemActionListener, EventListener, View.OnClickListener {

    /**
     * viewModels() scopes this view model to the fragment and creates it lazily on first access,
     * so it outlives the view and keeps user state when the view is rebuilt.
     */
    val viewModel: UserProfileViewModel by viewModels()
    
    /**
     * Backs recentList, while bottomRowAdapter backs favoritesList; both are nullable because they
     * are created in onViewCreated and dropped in onDestroyView.
     */
    var topRowAdapter: PageAdapter? = null
    var bottomRowAdapter: PageAdapter? = null
    private var initialized = false

    /**
     * The adapters must be created before initRowLists, which dereferences them with !!, and
     * observers start only once every view has been set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupInsets()
        topRowAdapter = PageAdapter()
        bottomRowAdapter = PageAdapter()
        initToolbar()
        initSwipeRefresh()
        initSummaryRow()
        showSummaryRow()
        showSettingsButton()
        initBlurView()
        initStatsRows()
        // The toolbar, genres row, lists row and this button each get a ProfileClickListener with
        // their own code (0, 1, 2 and 3).
        binding.messageButton.setOnClickListener(ProfileClickListener(this,3))
        // The rating row appears only on the viewer's own profile.
        binding.ratingRow.isVisible = viewModel.isCurrentUser
        initRowLists()
        setObservers()
        setStatsVisible(true)
    }

    private fun initToolbar(){
        binding.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.toolbar.setNavigationIconTint(ThemeColors.resolveColor(requireContext(),R.attr.colorOnSurface))
        binding.toolbar.setNavigationOnClickListener(ProfileClickListener(this,0))
        binding.toolbar.setTitle(R.string.title_profile)
    }

    private fun initSwipeRefresh(){
        val listener = MultiCallback(2,this)
        binding.refreshLayout.apply {
            setOnRefreshListener(listener)
            setProgressBackgroundColorSchemeColor(ThemeColors.resolveColor(requireContext(),R.attr.colorSurfaceContainer))
            setColorSchemeColors(ThemeColors.resolveColor(requireContext(),R.attr.colorPrimary))
        }
    }

    private fun initSummaryRow(){
        binding.genresRow.setOnClickListener(ProfileClickListener(this,1))
        binding.listsRow.setOnClickListener(ProfileClickListener(this,2))
    }

    private fun showSummaryRow() {
        // Visible only for a logged-in viewer on someone else's profile, so a logged-out viewer or
        // the owner does not see the row.
        binding.summaryRow.isVisible = viewModel.authManager.isLoggedIn() && !viewModel.isCurrentUser
    }

    private fun showSettingsButton() {
        // Only the message button is toggled here, and only for the owner's profile while hosted
        // in MainActivity.
        val show = viewModel.isCurrentUser && requireActivity() is MainActivity
        binding.messageButton.isVisible = show
    }

    private fun initBlurView() {
        // The badge image height becomes 28% of the screen height, floored at a_2.u(162); for
        // example, a 2000-pixel screen gives 560. A zero height leaves the layout height
        // untouched.
        val heightPixels = requireContext().resources.displayMetrics.heightPixels
        if (heightPixels != 0) {
            val layoutParams = binding.badgeImage.layoutParams
            val height = (heightPixels * 0.28f).toInt()
            val minHeight = a_2.u(162)
            layoutParams.height = if (height < minHeight) minHeight else height
        }
        val context = requireContext()
        // API 31 and above use SafeBlurTransform, and older versions use ContextBlurTransform,
        // which needs the context.
        val algorithm = if (Build.VERSION.SDK_INT >= 31) SafeBlurTransform()
        else ContextBlurTransform(context)
        binding.blurView.run {
            // The blur samples rootLayout and is then tinted with the background color at alpha
            // 175. Clipping to the background outline keeps the blur inside the view's shape.
            val blurController = setupWith(binding.rootLayout, algorithm)
            val color = ThemeColors.withAlpha(
                ThemeColors.resolveColor(requireContext(),R.attr.colorBackground),175)
            blurController.setOverlayColor(color)
            blurController.setBlurRadius(7f)
            outlineProvider = ViewOutlineProvider.BACKGROUND
            clipToOutline = true
        }
    }

    private fun initStatsRows() {
        binding.buttonRow.setOnClickListener(this)
        binding.followersRow.setOnClickListener(this)
        binding.readingRow.setOnClickListener(this)
        binding.friendsRow.setOnClickListener(this)
        binding.ratingRow.setOnClickListener(this)
        a_2.c(binding.buttonRow, 0.76f)
        a_2.c(binding.followersRow, 0.76f)
        a_2.c(binding.readingRow, 0.76f)
        a_2.c(binding.friendsRow, 0.76f)
        a_2.c(binding.ratingRow, 0.76f)
    }

    /**
     * Both lists scroll horizontally, keep a fixed size and have no item animator, so data changes
     * redraw without animation. The !! throws if this runs before onViewCreated has created the
     * adapters.
     */
    private fun initRowLists() = binding.run {
        val rec = LinearLayoutManager(requireContext(),
            RecyclerView.HORIZONTAL, false)
        recentList.layoutManager = rec
        recentList.adapter = this@UserProfileFragment2.topRowAdapter!!
        recentList.setHasFixedSize(true)
        recentList.itemAnimator = null
        val fav = LinearLayoutManager(requireContext(),
            RecyclerView.HORIZONTAL, false)
        favoritesList.layoutManager = fav
        favoritesList.adapter = this@UserProfileFragment2.bottomRowAdapter!!
        favoritesList.setHasFixedSize(true)
        favoritesList.itemAnimator = null
    }

    /**
     * The LiveData observers and the two state collectors are tied to the view lifecycle and stop
     * with the view. The events collector runs in the fragment's own lifecycleScope instead.
     * receiveAsFlow hands each channel event to a single collector.
     */
    private fun setObservers() {
        viewModel.isLoading.observe(viewLifecycleOwner, ::setLoading)
        viewModel.loadingState.observe(viewLifecycleOwner, ::setStatusLoading)
        val userOwner = viewLifecycleOwner
        val userState = viewModel.userState
        userOwner.lifecycleScope.launch { launchProfileUi(userOwner, userState, this@UserProfileFragment2) }
        val statsOwner = viewLifecycleOwner
        val statsState = viewModel.statsState
        statsOwner.lifecycleScope.launch { launchStatsUi(statsOwner, statsState, this@UserProfileFragment2) }
        val events = viewModel.events.receiveAsFlow()
        lifecycleScope.launch { launchIgnoreListUi(this@UserProfileFragment2, events, this@UserProfileFragment2) }
    }

    /** The friendship and ignore actions' progress, on the swipe layout's indicator. */
    fun setLoading(loading: Boolean?) {
        // A null value counts as false.
        binding.loadingIndicator.isVisible = loading == true
    }

    /** The profile's own load. */
    fun setStatusLoading(loading: Boolean?) {
        // Drives the refresh layout's spinner, the same indicator a swipe shows.
        isRefreshing = loading == true
    }

    /**
     * No backing field: every read and write goes straight to refreshLayout, so it works only
     * while the binding exists.
     */
    var isRefreshing: Boolean
        get() = binding.refreshLayout.isRefreshing
        set(value) { binding.refreshLayout.isRefreshing = value }

    override fun openDownloads() {
    }

    fun reload() {
        viewModel.loadUser()
    }

    override fun onBackPressed(): Boolean {
        // Always consumes the back press and lets the router leave the screen.
        router().exit()
        return true
    }

    fun onError(state: Int, error: Any?) {
        checkNotNull(error)
    }

    private fun setupInsets() {
        applyInsets(binding.root, 7, InsetsPaddingListener(0, this))
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ProfileBinding
        = ProfileBinding.inflate(inflater, container)


    /**
     * Six texts are passed to a_2.R, alternating between the value color with a_2.u(46) and the
     * label color with a_2.u(76), all with the same visibility flag.
     */
    fun setStatsVisible(visible: Boolean) {
        val valueColor = ThemeColors.resolveColor(requireContext(),
            R.attr.colorOnSurface)
        val labelColor = ThemeColors.resolveColor(requireContext(),
            R.attr.colorOnSurfaceVariant)
        binding.run {
            a_2.R(yearText, visible,
                a_2.u(46), valueColor)
            a_2.R(countText, visible,
                a_2.u(76), labelColor)
            a_2.R(statusText, visible,
                a_2.u(46), valueColor)
            a_2.R(ratingText, visible,
                a_2.u(76), labelColor)
            a_2.R(nameText, visible,
                a_2.u(46), valueColor)
            a_2.R(levelText, visible,
                a_2.u(76), labelColor)
        }
    }

    /**
     * Action 2 picks the friendship strings and any other value picks the friend strings, while
     * only -1 uses the warning theme. For example, -1 shows the remove-friend text in the warning
     * style. ViewModelLaunchAction receives the user id and the action for the confirm step.
     */
    fun showUserActionDialog(userId: Long,
                             username: String,
                             action: Int){
        d_2.c0(
            requireActivity(),
            getString(
                if (action == 2) R.string.confirm_remove_friendship else R.string.confirm_remove_friend,
                username
            ),
            if (action == 2) R.string.remove_friendship else R.string.remove_friend,
            if (action == -1) R.style.DialogTheme_Warning else R.style.DialogTheme,
            null,
            ViewModelLaunchAction(this, userId, action),
            20
        )
    }

    /**
     * Any source change reloads the user through loadUser, whatever the type.
     */
    override fun onSourceSelected(type: SourceType?){
        reload()
    }

    fun onDataReset() {

    }

    fun isBackEnabled(): Boolean = true

    /** The ignore that another screen posts under this profile's route key. */
    override fun onEvent(any: Any) = onIgnoreUpdated(any)

    /**
     * The cast throws ClassCastException for anything other than Ignore. update mutates the
     * current user in place and returns the same object, and a null state stays null.
     */
    fun onIgnoreUpdated(any: Any){
        val ignore = any as Ignore
        viewModel.userState.update {
            it?.apply {
                this.ignore = ignore
            }
        }
    }

    override fun onClick(v: View?) {
        // Before a user has loaded, every click is ignored.
        val user: LibUser = viewModel.userState.value ?: return
        val id = v?.id
        val userId = user.id
        // Route keys carry the user id, so screens for different users stay distinct; the
        // favourites key is fixed. An id outside these five cases does nothing.
        when (id) {
            R.id.edit_row -> router().navigateTo(
                NavScreen("bookmarks_$userId", false, UserScreenFactory(user, 1))
            )
            R.id.headerButton -> router().navigateTo(
                NavScreen("user_comments_$userId", false, UserScreenFactory(user, 0))
            )
            R.id.reading_item -> router().navigateTo(
                NavScreen("friends_$userId", false, FriendsScreenFactory(-1, 1, user))
            )
            R.id.friends_item -> router().navigateTo(
                NavScreen("user_collection_$userId", false, UserScreenFactory(user, 3))
            )
            R.id.rating_item -> router().navigateTo(
                NavScreen("favourites", false, ScreenFactory(17))
            )
        }
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment stops holding the adapters once its view is gone;
        // onViewCreated makes new ones.
        topRowAdapter = null
        bottomRowAdapter = null
        super.onDestroyView()
    }

    companion object {
        // Fixed palette color for indices 0..9, 0 for any other index.
        @JvmStatic
        fun getColorForIndex(index: Int): Int = when (index) {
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
