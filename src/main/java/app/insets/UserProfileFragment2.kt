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
import app.factories.ScreenFactory
import app.friends.FriendsScreenFactory
import app.helpers.ThemeColors
import app.pages.EventListener
import app.navigation.Navigation
import app.routing.NavScreen
import app.ui.binding.ProfileBinding
import app.userlists.UserScreenFactory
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

    val viewModel: ReaderViewModel by viewModels()
    
    private var topRowAdapter: PageAdapter? = null
    private var bottomRowAdapter: PageAdapter? = null
    private var initialized = false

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
        binding.buttonSettings.setOnClickListener(ProfileClickListener(this,3))
        // Favourites are shown only on the user's own profile.
        binding.buttonFavourites.isVisible = viewModel.isCurrentUser()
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
        // The summary row appears only when signed in and viewing someone else's profile.
        binding.linearLayout2.isVisible = viewModel.session.isAuthorized() && !viewModel.isCurrentUser()
    }

    private fun showSettingsButton() {
        // Settings appear only on the user's own profile, and only when hosted by MainActivity.
        val show = viewModel.isCurrentUser() && requireActivity() is MainActivity
        binding.buttonSettings.isVisible = show
    }

    private fun initBlurView() {
        val heightPixels = requireContext().resources.displayMetrics.heightPixels
        // If the display reports no height, the badge keeps the height from its layout.
        if (heightPixels != 0) {
            val layoutParams = binding.badgeImage.layoutParams
            // Takes 28% of the screen height, truncated, e.g. 2400 px gives 672. The result is
            // raised to the floor from a_2.u(162) when it falls below it.
            val height = (heightPixels * 0.28f).toInt()
            val minHeight = a_2.u(162)
            layoutParams.height = if (height < minHeight) minHeight else height
        }
        val context = requireContext()
        // API 31 and later use the platform blur. Older releases fall back to the stock
        // implementation, which needs a context.
        val algorithm = if (Build.VERSION.SDK_INT >= 31) AndroidSdk31BlurAlgorithm()
        else AndroidStockBlurImpl(context)
        binding.blurView.run {
            val blurController = setupWith(binding.root, algorithm)
            val color = ThemeColors.withAlpha(
                ThemeColors.resolveColor(requireContext(),R.attr.colorBackground),175)
            blurController.setOverlayColor(color)
            blurController.setBlurRadius(7f)
            // Clipping to the background outline makes the blurred area follow the background's
            // shape.
            outlineProvider = ViewOutlineProvider.BACKGROUND
            clipToOutline = true
        }
    }

    private fun initStatsRows() {
        binding.buttonBookmarks.setOnClickListener(this)
        binding.buttonComments.setOnClickListener(this)
        binding.buttonFriends.setOnClickListener(this)
        binding.buttonCollections.setOnClickListener(this)
        binding.buttonFavourites.setOnClickListener(this)
        a_2.c(binding.buttonBookmarks, 0.76f)
        a_2.c(binding.buttonComments, 0.76f)
        a_2.c(binding.buttonFriends, 0.76f)
        a_2.c(binding.buttonCollections, 0.76f)
        a_2.c(binding.buttonFavourites, 0.76f)
    }

    private fun initRowLists() = binding.run {
        val rec = LinearLayoutManager(requireContext(),
            RecyclerView.HORIZONTAL, false)
        recentList.layoutManager = rec
        // The non-null assertion relies on onViewCreated creating both adapters before this runs.
        // After onDestroyView clears them, it would throw.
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

    private fun setObservers() {
        viewModel.isLoading.observe(viewLifecycleOwner, ::setLoading)
        viewModel.statusLoading.observe(viewLifecycleOwner, ::setStatusLoading)
        val userOwner = viewLifecycleOwner
        val userState = viewModel.userState
        // Both state collectors are scoped to the view lifecycle, so they are cancelled with the
        // view. CREATED keeps them collecting while the view is stopped.
        userOwner.lifecycleScope.launch {
            userState.flowWithLifecycle(userOwner.lifecycle,
                Lifecycle.State.CREATED)
                .collect { showUser(it) }
        }
        val statsOwner = viewLifecycleOwner
        val statsState = viewModel.statsState
        statsOwner.lifecycleScope.launch {
            statsState.flowWithLifecycle(statsOwner.lifecycle,
                Lifecycle.State.CREATED)
                .collect { showStats(it) }
        }
        // receiveAsFlow delivers each event to only one collector, and only once. This collector
        // runs on the fragment's lifecycle, not the view's.
        val events = viewModel.events.receiveAsFlow()
        lifecycleScope.launch {
            events.flowWithLifecycle(lifecycle,
                Lifecycle.State.CREATED)
                .collect { handleEvent(it) }
        }
    }

    override fun reload() {
        viewModel.loadUser()
    }

    /**
     * Always reports the back press as handled after asking the router to go back.
     */
    override fun onBackPressed(): Boolean {
        Navigation.router(this).c()
        return true
    }

    override fun onError(state: Int, error: Any?) {
        checkNotNull(error)
    }

    private fun setupInsets() {
        applyInsetsPadding(binding.root, 7, InsetsPaddingListener(0, this))
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ProfileBinding
        = ProfileBinding.inflate(inflater, container)


    fun setStatsVisible(visible: Boolean) {
        val valueColor = ThemeColors.resolveColor(requireContext(),
            R.attr.colorOnSurface)
        val labelColor = ThemeColors.resolveColor(requireContext(),
            R.attr.colorOnSurfaceVariant)
        binding.run {
            a_2.R(textViewTitles, visible,
                a_2.u(46), valueColor)
            a_2.R(textViewTitlesLabel, visible,
                a_2.u(76), labelColor)
            a_2.R(textViewContent, visible,
                a_2.u(46), valueColor)
            a_2.R(textViewContentLabel, visible,
                a_2.u(76), labelColor)
            a_2.R(textViewComments, visible,
                a_2.u(46), valueColor)
            a_2.R(textViewCommentsLabel, visible,
                a_2.u(76), labelColor)
        }
    }

    fun showUserActionDialog(userId: Long,
                             username: String,
                             action: Int){
        // Action 2 picks the friendship wording, and any other action the friend wording. Only
        // action -1 gets the warning theme.
        d_2.c0(
            requireActivity(),
            getString(
                if (action == 2) R.string.confirm_remove_friendship else R.string.confirm_remove_friend,
                username
            ),
            if (action == 2) R.string.remove_friendship else R.string.remove_friend,
            if (action == -1) R.style.DialogTheme_Warning else R.style.DialogTheme,
            null,
            UserActionCallback(this, userId, action),
            20
        )
    }

    override fun onSourceSelected(type: SourceType){
        reload()
    }

    override fun onDataReset() {

    }

    override fun isBackEnabled(): Boolean = true

    override fun onIgnoreUpdated(any: Any){
        // Throws ClassCastException if the argument is not an Ignore.
        val ignore = any as Ignore
        // The lambda returns the same instance it mutated. MutableStateFlow skips emissions equal
        // to the current value, so collectors see the new ignore only on a later emission. A null
        // state stays null.
        viewModel.userState.update {
            it?.apply {
                this.ignore = ignore
            }
        }
    }

    override fun onClick(v: View?) {
        // Clicks do nothing until a user has been loaded.
        val user: LibUser = viewModel.userState.value ?: return
        val id = v?.id
        val userId = user.id
        when (id) {
            // Route keys include the user id, so screens for different users stay distinct. The
            // favourites key below has no id.
            R.id.buttonBookmarks -> Navigation.router(this).e(
                NavScreen("bookmarks_$userId", UserScreenFactory(user, 1), false)
            )
            R.id.buttonComments -> Navigation.router(this).e(
                NavScreen("user_comments_$userId", UserScreenFactory(user, 0), false)
            )
            R.id.buttonFriends -> Navigation.router(this).e(
                NavScreen("friends_$userId", FriendsScreenFactory(-1, 1, user), false)
            )
            R.id.buttonCollections -> Navigation.router(this).e(
                NavScreen("user_collection_$userId", UserScreenFactory(user, 3), false)
            )
            R.id.buttonFavourites -> Navigation.router(this).e(
                NavScreen("favourites", ScreenFactory(17), false)
            )
        }
    }

    override fun onDestroyView() {
        // The adapters are dropped with the view so the fragment holds no view-bound state between
        // views.
        topRowAdapter = null
        bottomRowAdapter = null
        super.onDestroyView()
    }

    companion object {
        // Fixed palette color for indices 0..9, 0 for any other index.
        @JvmStatic
        fun colorForIndex(index: Int): Int = when (index) {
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
