/*
 * Provides the shared base for a profile screen that binds one user's header, three summary counts
 * and two horizontally scrolling stat sections, leaving loading and the user source to subclasses
 * through reload and getUser. createBinding inflates the layout and looks up every required view,
 * and onViewCreated then wires the toolbar, pull-to-refresh, blur, section links and paged
 * recyclers. Data-change, retry and pull-to-refresh events all funnel into reload, whose results
 * are expected to come back through bindUser, bindStats, setStatsLoading and showLoading. The two
 * stats adapters exist only between onViewCreated and onDestroyView, so the binding methods must
 * be called inside that window.
 */
package ru.zenvavo.ui.profile

import adapters.StatsAdapter
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import base.BindingFragment
import bindings.LayoutBinding
import com.bumptech.glide.Glide
import androidx.core.graphics.ColorUtils
import com.google.android.gms.internal.measurement.B1_2
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import databinding.ProfileBinding
import destinations.FriendsDestination
import destinations.ProfileDestination
import destinations.SettingsDestination
import eightbitlab.com.blurview.BlurView
import events.SetupStep
import favourites.FavouritesDestination
import items.StatItem
import listeners.ContentListener
import listeners.RetryListener
import lookup.ViewLookup
import navigation.navigator
import placeholders.showSkeleton
import profiledata.LegacyBlurAlgorithm
import profiledata.ModernBlurAlgorithm
import profiledata.UserStats
import routing.Request
import ru.zenvavo.R
import ru.zenvavo.feature.core.ui.widgets.MaterialButton
import ru.zenvavo.ui.widgets.LibAppBarLayout
import users.UserExtended
import utils.dp
import utils.toAuthor
import views.applyRipple

abstract class BaseProfileFragment : BindingFragment<ProfileBinding>(), ContentListener,
    RetryListener, View.OnClickListener {

    abstract fun reload()

    abstract fun getUser(): UserExtended?

    var isLoading = false

    /**
     * Created in onViewCreated and cleared in onDestroyView, so the adapters never outlive the
     * view that holds them. bindStats dereferences both with !!, which throws if called outside
     * that span.
     */
    var firstAdapter: StatsAdapter? = null
    var secondAdapter: StatsAdapter? = null

    final override fun onDataChanged(setupStep: SetupStep?) {
        reload()
    }

    final override fun onRetry() {
        reload()
    }

    /**
     * Intentionally does nothing, so an empty result leaves the current views as they are.
     */
    final override fun onEmpty() {
    }

    override val hasPendingActions: Boolean
        get() = false

    /**
     * Nothing is navigated while getUser returns null. Each section link builds a request keyed by
     * the author id, so different users get different keys, except favourites, whose fixed key and
     * argument do not depend on the user.
     */
    final override fun onClick(v: View?) {
        val user = getUser() ?: return
        val author = user.toAuthor()
        when (v?.id) {
            // The collection, comments and bookmarks links all open the same profile destination
            // and differ only in the second argument and the request key.
            R.id.collection_layout -> navigator().navigate(Request(
                "user_collection_${author.id}",
                ProfileDestination(author, 1),
                false
            ))
            R.id.comments_layout -> navigator().navigate(Request(
                "user_comments_${author.id}",
                ProfileDestination(author, 0),
                false
            ))
            R.id.bookmarks_layout -> navigator().navigate(
                Request(
                    "bookmarks_${author.id}",
                    ProfileDestination(author, 3),
                    false
                ))
            R.id.favourites_layout -> navigator().navigate(
                Request(
                "favourites",
                FavouritesDestination(24),
                false
            ))
            R.id.friends_layout -> navigator().navigate(
                Request(
                "friends_${author.id}",
                FriendsDestination(author, -1, 0),
                false
            ))
        }
    }

    /**
     * Adapters are released before the superclass tears down the view, and the method is final so
     * subclasses cannot skip this cleanup.
     */
    final override fun onDestroyView() {
        firstAdapter = null
        secondAdapter = null
        super.onDestroyView()
    }

    /**
     * Builds both adapters before the recyclers are set up below, because their setup reads the
     * fields with !!.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pushes the toolbar content below the top system inset so it is not drawn under the
        // status bar.
        applyWindowInsets(binding.root) { insets ->
            binding.toolbar.updatePadding(top = insets.top)
        }
        firstAdapter = StatsAdapter()
        secondAdapter = StatsAdapter()
        with(binding) {
            toolbar.run {
                setNavigationIcon(R.drawable.ic_arrow_back)
                // The navigation tint, the refresh colors and the blur overlay below all take
                // their colors from B1_2.z with a resource number and the current context.
                setNavigationIconTint(B1_2.z(requireContext(), 2130970024, null, 6))
                setNavigationOnClickListener { navigator().back() }
                setTitle(R.string.profile)
            }

            swipeRefresh.run {
                setOnRefreshListener { reload() }
                setProgressBackgroundColorSchemeColor(B1_2.z(requireContext(), 2130968877, null, 6))
                setColorSchemeColors(B1_2.z(requireContext(), 2130968915, null, 6))
            }

            // The popup only inflates and shows the menu; no item listener is attached.
            menuButton.setOnClickListener { v ->
                PopupMenu(requireContext(), v).apply {
                    inflate(R.menu.profile_menu)
                    show()
                }
            }
            settingsButton.setOnClickListener { navigator().navigate(Request(
                "settings",
                SettingsDestination,
                false
            )) }
            // The header takes 28% of the screen height, but never less than dp(162). For example,
            // if dp(162) returns 324, a 1000 px screen gives 280, which is below the minimum, so
            // 324 is used, while a 2400 px screen gives 672. A zero height leaves the layout
            // height unchanged.
            val height = requireContext().resources.displayMetrics.heightPixels
            if (height != 0) {
                val headerHeight = (height * 0.28f).toInt()
                val minHeight = dp(162)
                headerImage.layoutParams.height = if (headerHeight >= minHeight) headerHeight else minHeight
            }
            blurView.run {
                // Devices on Android 12 (API 31) and later use ModernBlurAlgorithm; older ones use
                // LegacyBlurAlgorithm, which needs a Context.
                val algorithm = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ModernBlurAlgorithm()
                } else {
                    LegacyBlurAlgorithm(requireContext())
                }

                // Blurs the content behind the view, starting from the binding root, and overlays
                // the color at alpha 175 of 255.
                setupWith(root, algorithm)
                    .setOverlayColor(ColorUtils.setAlphaComponent(B1_2.z(requireContext(), 2130968889, null, 6), 175))
                    .setBlurRadius(7f)
                // Clips the blurred content to the background outline so it follows the background
                // shape.
                setOutlineProvider(ViewOutlineProvider.BACKGROUND)
                setClipToOutline(true)
            }
            // All five section links go through the single onClick, which dispatches on the view
            // id.
            bookmarksLayout.setOnClickListener(this@BaseProfileFragment)
            collectionLayout.setOnClickListener(this@BaseProfileFragment)
            commentsLayout.setOnClickListener(this@BaseProfileFragment)
            favouritesLayout.setOnClickListener(this@BaseProfileFragment)
            friendsLayout.setOnClickListener(this@BaseProfileFragment)
            bookmarksLayout.applyRipple()
            collectionLayout.applyRipple()
            commentsLayout.applyRipple()
            favouritesLayout.applyRipple()
            friendsLayout.applyRipple()
            retryButton.setOnClickListener { onRetry() }

            // Each arrow scrolls its recycler by one full width, so every tap moves roughly one
            // screen of items: the down button moves left and the up button moves right.
            downButton1.setOnClickListener { firstRecycler.smoothScrollBy(-firstRecycler.width, 0) }
            upButton1.setOnClickListener { firstRecycler.smoothScrollBy(firstRecycler.width, 0) }
            downButton2.setOnClickListener { secondRecycler.smoothScrollBy(-secondRecycler.width, 0) }
            upButton2.setOnClickListener { secondRecycler.smoothScrollBy(secondRecycler.width, 0) }

            // Arrow enabled states are refreshed in two places: on every scroll by this listener,
            // and after each layout by SectionLayoutManager, which covers new data arriving
            // without any scroll.
            firstRecycler.run {
                layoutManager = SectionLayoutManager(requireContext(), firstRecycler, upButton1, downButton1)
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        downButton1.isEnabled = recyclerView.canScrollHorizontally(-1)
                        upButton1.isEnabled = recyclerView.canScrollHorizontally(1)
                    }
                })
                // Qualified with the fragment so the field is read, not a member of the
                // RecyclerView receiver.
                adapter = this@BaseProfileFragment.firstAdapter!!
                setHasFixedSize(true)
                // Removing the item animator means a new submitted list replaces the items without
                // change animations.
                setItemAnimator(null)
            }
            secondRecycler.run {
                layoutManager = SectionLayoutManager(requireContext(), secondRecycler, upButton2, downButton2)
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        downButton2.isEnabled = recyclerView.canScrollHorizontally(-1)
                        upButton2.isEnabled = recyclerView.canScrollHorizontally(1)
                    }
                })
                adapter = this@BaseProfileFragment.secondAdapter!!
                setHasFixedSize(true)
                setItemAnimator(null)
            }
        }
    }

    /**
     * The inflated root and a ProfileBinding are returned as a LayoutBinding. Each lookup sets id
     * first, so when a lookup fails, id still holds the missing view's id for the error below.
     */
    final override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): LayoutBinding {
        val view = inflater.inflate(2131558531, container, false)
        var id = 2131361898
        // Stops at the first required view that is missing from the layout
        bind@ do {
            // Some lookups only check that a view exists and discard it, because ProfileBinding
            // takes no parameter for them.
            if ((ViewLookup.find(view, id) as LibAppBarLayout?) == null) break@bind
            id = 2131361925
            val blurView = ViewLookup.find(view, id) as BlurView? ?: break@bind
            id = 2131361958
            val actionButton = ViewLookup.find(view, id) as MaterialButton? ?: break@bind
            id = 2131361965
            val bookmarksLayout = ViewLookup.find(view, id) as LinearLayout? ?: break@bind
            id = 2131361977
            val collectionLayout = ViewLookup.find(view, id) as LinearLayout? ?: break@bind
            id = 2131361978
            val commentsLayout = ViewLookup.find(view, id) as LinearLayout? ?: break@bind
            id = 2131362012
            val favouritesLayout = ViewLookup.find(view, id) as LinearLayout? ?: break@bind
            id = 2131362018
            val friendsLayout = ViewLookup.find(view, id) as LinearLayout? ?: break@bind
            id = 2131362030
            val upButton1 = ViewLookup.find(view, id) as MaterialButton? ?: break@bind
            id = 2131362031
            val upButton2 = ViewLookup.find(view, id) as MaterialButton? ?: break@bind
            id = 2131362046
            val secondaryButton = ViewLookup.find(view, id) as MaterialButton? ?: break@bind
            id = 2131362070
            val downButton1 = ViewLookup.find(view, id) as MaterialButton? ?: break@bind
            id = 2131362071
            val downButton2 = ViewLookup.find(view, id) as MaterialButton? ?: break@bind
            id = 2131362093
            val retryButton = ViewLookup.find(view, id) as MaterialButton? ?: break@bind
            id = 2131362130
            if ((ViewLookup.find(view, id) as CardView?) == null) break@bind
            id = 2131362419
            val avatarImage = ViewLookup.find(view, id) as ShapeableImageView? ?: break@bind
            id = 2131362432
            val headerImage = ViewLookup.find(view, id) as ImageView? ?: break@bind
            id = 2131362440
            if ((ViewLookup.find(view, id) as ImageView?) == null) break@bind
            id = 2131362494
            val headerLayout = ViewLookup.find(view, id) as ConstraintLayout? ?: break@bind
            id = 2131362586
            if ((ViewLookup.find(view, id) as LinearLayout?) == null) break@bind
            id = 2131362592
            if ((ViewLookup.find(view, id) as LinearLayout?) == null) break@bind
            id = 2131362603
            val infoLayout = ViewLookup.find(view, id) as LinearLayout? ?: break@bind
            id = 2131362605
            val menuButton = ViewLookup.find(view, id) as LinearLayout? ?: break@bind
            id = 2131362613
            val statsBlock1 = ViewLookup.find(view, id) as LinearLayout? ?: break@bind
            id = 2131362616
            val settingsButton = ViewLookup.find(view, id) as LinearLayout? ?: break@bind
            id = 2131362629
            if ((ViewLookup.find(view, id) as LinearLayout?) == null) break@bind
            id = 2131362632
            val statsBlock2 = ViewLookup.find(view, id) as LinearLayout? ?: break@bind
            id = 2131362731
            if ((ViewLookup.find(view, id) as NestedScrollView?) == null) break@bind
            id = 2131362795
            val loadingView = ViewLookup.find(view, id) as CircularProgressIndicator? ?: break@bind
            id = 2131362796
            val progressBar = ViewLookup.find(view, id) as ProgressBar? ?: break@bind
            id = 2131362822
            val firstRecycler = ViewLookup.find(view, id) as RecyclerView? ?: break@bind
            id = 2131362823
            val secondRecycler = ViewLookup.find(view, id) as RecyclerView? ?: break@bind
            id = 2131362948
            val swipeRefresh = ViewLookup.find(view, id) as SwipeRefreshLayout? ?: break@bind
            id = 2131363057
            val statValue3 = ViewLookup.find(view, id) as TextView? ?: break@bind
            id = 2131363058
            val statLabel3 = ViewLookup.find(view, id) as TextView? ?: break@bind
            id = 2131363060
            val statValue2 = ViewLookup.find(view, id) as TextView? ?: break@bind
            id = 2131363061
            val statLabel2 = ViewLookup.find(view, id) as TextView? ?: break@bind
            id = 2131363106
            val rankView = ViewLookup.find(view, id) as TextView? ?: break@bind
            id = 2131363115
            val usernameView = ViewLookup.find(view, id) as TextView? ?: break@bind
            id = 2131363133
            val nicknameView = ViewLookup.find(view, id) as TextView? ?: break@bind
            id = 2131363159
            val statValue1 = ViewLookup.find(view, id) as TextView? ?: break@bind
            id = 2131363160
            val statLabel1 = ViewLookup.find(view, id) as TextView? ?: break@bind
            id = 2131363214
            val toolbar = ViewLookup.find(view, id) as MaterialToolbar? ?: break@bind
            id = 2131363241
            val firstPercentView = ViewLookup.find(view, id) as UserStatsPercentView? ?: break@bind
            id = 2131363242
            val secondPercentView = ViewLookup.find(view, id) as UserStatsPercentView? ?: break@bind
            id = 2131363268
            val dividerView = ViewLookup.find(view, id) ?: break@bind
            // The root cast to CoordinatorLayout throws ClassCastException if the layout's root
            // has another type.
            return ProfileBinding(
                view as CoordinatorLayout, blurView,
                actionButton, bookmarksLayout, collectionLayout, commentsLayout,
                favouritesLayout, friendsLayout, upButton1, upButton2,
                secondaryButton, downButton1, downButton2, retryButton,
                avatarImage, headerImage, headerLayout, infoLayout, menuButton,
                statsBlock1, settingsButton, statsBlock2, loadingView,
                progressBar, firstRecycler, secondRecycler, swipeRefresh, statValue3,
                statLabel3, statValue2, statLabel2, rankView, usernameView,
                nicknameView, statValue1, statLabel1, toolbar, firstPercentView,
                secondPercentView, dividerView
            )
        } while (false)
        // Reached only through a break, with id set to the view whose lookup failed, so the
        // message names the missing resource.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    /**
     * Expects a live binding and context, so it must run between onViewCreated and onDestroyView.
     */
    fun bindUser(user: UserExtended) {
        with(binding) {
            run {
                // The nickname is shown whenever badges is non-null, even if the list is empty. In
                // that case the text is null, and the view is visible but blank.
                nicknameView.isVisible = user.badges != null
                nicknameView.text = user.badges?.firstOrNull()?.second
            }
            usernameView.text = user.name
            // A missing rank becomes level 0, and a null or empty title falls back to a fixed
            // text. A rank with level 3 and title "" is formatted with 3 and the fallback.
            rankView.text = requireContext().getString(
                R.string.rank_text,
                user.rank?.level ?: 0,
                user.rank?.title.takeIf { it != null && it.isNotEmpty() } ?: "Не определён"
            )
            // Glide loads are tied to this fragment's lifecycle. A null URL clears the image, so
            // the previous user's picture does not stay when the view is rebound.
            user.avatarUrl?.let {
                Glide.with(this@BaseProfileFragment)
                    .load(user.avatarUrl)
                    .centerCrop()
                    .into(avatarImage)
            } ?: avatarImage.setImageDrawable(null)
            user.coverUrl?.let {
                Glide.with(this@BaseProfileFragment)
                    .load(user.coverUrl)
                    .centerCrop()
                    .into(headerImage)
            } ?: headerImage.setImageDrawable(null)
        }
    }

    /**
     * Turns off the skeleton placeholders before filling in the real values.
     */
    fun bindStats(stats: UserStats) {
        setStatsLoading(false)
        with(binding) {
            val totals = stats.totals
            // Only the first three totals are shown, with values from each pair's second component
            // and labels from its first. A missing entry leaves its label null, while its value
            // text becomes the string form of null.
            statValue1.text = totals.getOrNull(0)?.second.toString()
            statValue2.text = totals.getOrNull(1)?.second.toString()
            statValue3.text = totals.getOrNull(2)?.second.toString()
            statLabel1.text = totals.getOrNull(0)?.first
            statLabel2.text = totals.getOrNull(1)?.first
            statLabel3.text = totals.getOrNull(2)?.first
            // A section block is hidden when its list is null or empty, so an empty section takes
            // up no space.
            statsBlock1.isVisible = stats.firstSection.isNullOrEmpty() == false
            statsBlock2.isVisible = stats.secondSection.isNullOrEmpty() == false
            // Colors follow position, not name: the first entry always gets getSectionColor(0),
            // and so on. A null section yields a null list, which is still passed to the adapter
            // and the percent view.
            val firstStats = stats.firstSection?.mapIndexed { index, (name, count) ->
                StatItem(count, getSectionColor(index), name = name)
            }
            val secondStats = stats.secondSection?.mapIndexed { index, (name, count) ->
                StatItem(count, getSectionColor(index), name = name)
            }
            firstAdapter!!.submit(firstStats)
            // The same item list feeds both the recycler and the percent view, so the rows and the
            // percent view show the same entries and colors.
            firstPercentView.setStats(firstStats)
            secondAdapter!!.submit(secondStats)
            secondPercentView.setStats(secondStats)
        }
    }

    /**
     * Each value gets a dp(46) placeholder and each label a dp(76) placeholder in the color
     * returned by B1_2.z. Passing false should leave the text views usable for bindStats, which
     * calls this first.
     */
    fun setStatsLoading(isLoading: Boolean) {
        with(binding) {
            val color = B1_2.z(requireContext(), 2130970024, null, 6)
            val secondaryColor = B1_2.z(requireContext(), 2130970027, null, 6)
            statValue1.showSkeleton(isLoading, dp(46), color)
            statLabel1.showSkeleton(isLoading, dp(76), secondaryColor)
            statValue2.showSkeleton(isLoading, dp(46), color)
            statLabel2.showSkeleton(isLoading, dp(76), secondaryColor)
            statValue3.showSkeleton(isLoading, dp(46), color)
            statLabel3.showSkeleton(isLoading, dp(76), secondaryColor)
        }
    }

    /**
     * Calling it with false ends any pull-to-refresh animation, resets the field, shows the
     * refresh layout and hides the spinner. Calling it with true, while the field is false, hides
     * the refresh layout and shows the spinner. If the field is already true, the refresh layout
     * stays visible and the spinner stays hidden.
     */
    fun showLoading(isLoading: Boolean) {
        if (isLoading == false) {
            binding.swipeRefresh.isRefreshing = false
            this@BaseProfileFragment.isLoading = false
        }
        binding.swipeRefresh.isGone = isLoading && this@BaseProfileFragment.isLoading.not()
        binding.loadingView.isVisible = isLoading && this@BaseProfileFragment.isLoading.not()
    }

    /**
     * A horizontal LinearLayoutManager that also keeps the paging buttons of its own recycler in
     * sync. The buttons are passed in because onLayoutCompleted has no other access to them.
     */
    class SectionLayoutManager(
        context: Context,
        val recyclerView: RecyclerView,
        val upButton: MaterialButton,
        val downButton: MaterialButton,
    ) : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {

        /**
         * The check is posted so it runs after the current layout pass, when scroll extents are
         * known. With no adapter or zero items, the buttons keep their previous state.
         */
        override fun onLayoutCompleted(state: RecyclerView.State) {
            super.onLayoutCompleted(state)
            if ((recyclerView.adapter?.itemCount ?: 0) > 0) recyclerView.post {
                downButton.isEnabled = recyclerView.canScrollHorizontally(-1)
                upButton.isEnabled = recyclerView.canScrollHorizontally(1)
            }
        }
    }

    companion object {
        @JvmStatic
        fun getSectionColor(index: Int): Int {
            return when (index) {
                0 -> 0xFF_EF_55_55.toInt()
                1 -> 0xFF_FF_6F_61.toInt()
                2 -> 0xFF_FF_8C_5E.toInt()
                3 -> 0xFF_FF_B0_7A.toInt()
                4 -> 0xFF_F4_C5_42.toInt()
                5 -> 0xFF_C0_D4_4F.toInt()
                6 -> 0xFF_98_D8_D6.toInt()
                7 -> 0xFF_7E_C8_E3.toInt()
                8 -> 0xFF_5B_9B_D5.toInt()
                9 -> 0xFF_4A_3C_6C.toInt()
                else -> 0
            }
        }
    }
}
