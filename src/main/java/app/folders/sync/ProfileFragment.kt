/*
 * Shows a team profile: a header with cover, name and description, four counters, a subscribe
 * button, a horizontal strip of members, and two tabbed pages. createBinding inflates the layout
 * and checks that every view is present. onViewInflated then wires the views and subscribes to the
 * view model. While the view is at least STARTED, the team, members and favourite flows feed
 * bindTeam, the members adapter and updateSubscribeState. The counters start in the loading look
 * from setLoading, which bindTeam and loadingState later replace. Events either update the
 * favourite state or go to the first page.
 */
package app.folders.sync

import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import eightbitlab.com.blurview.BlurView
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import app.favorites.ui.FavouriteEventData
import app.fragment.UserFragmentFactory
import app.recycler.ProfileEventHandler
import app.formatting.ColorUtils
import app.helpers.ThemeColors
import app.image.ImageLoader
import app.insets.ContextBlurTransform
import app.insets.SafeBlurTransform
import app.navigation.router
import app.pager.PageAdapter
import app.pages.EventListener
import app.text.links.HeaderSpanSizeLookup
import app.richtext.RichTextFormatter
import com.github.terrakok.cicerone.androidx.FragmentScreen
import app.team.adapter.TeamAdapterDelegates
import databinding.ProfileBinding
import app.util4.ViewUtils
import ru.zenvavo.R
import ru.zenvavo.client.model.FavouriteData
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.team.TeamExtended
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.client.source.SourceType
import ui.base.BaseFragment

/**
 * Acts as the listener for chapters, events and profile rows. Most click callbacks here are
 * no-ops; only user clicks, source selection and showMembers do work.
 */
class ProfileFragment :
    BaseFragment<ProfileBinding>(), ChapterClickListener, EventListener, ProfileEventHandler {

    /**
     * Set in onViewInflated. onEvent checks isInitialized before using it, so events that arrive
     * earlier are dropped.
     */
    lateinit var pageAdapter: PageAdapter

    /**
     * Holds a formatter bound to the current view's description text view. onDestroyView clears it
     * so the destroyed view is not kept reachable.
     */
    private var richTextFormatter: RichTextFormatter? = null

    override fun isSearchEnabled(): Boolean = false

    // Looks up every view of the layout and reports the first missing one by its resource name.
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ProfileBinding {
        // The view is inflated detached (attachToRoot false), so the fragment machinery attaches
        // the returned root.
        val view = inflater.inflate(2131558521, container, false)
        // id is reassigned before each lookup. When a lookup returns null and the run block exits
        // early, id still holds that failing view's id, and the error message is built from it.
        var id = 2131361890
        run {
            val appbar = androidx.viewbinding.ViewBindings.findChildViewById<AppBarLayout>(view, id) ?: return@run
            id = 2131361914
            val blurView = androidx.viewbinding.ViewBindings.findChildViewById<BlurView>(view, id) ?: return@run
            id = 2131361979
            val actionButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@run
            id = 2131362003
            val buttonLeft = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@run
            id = 2131362027
            val buttonRight = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@run
            id = 2131362046
            val buttonSubscribe = androidx.viewbinding.ViewBindings.findChildViewById<MaterialCardView>(view, id) ?: return@run
            id = 2131362057
            val secondActionButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@run
            id = 2131362062
            val thirdActionButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@run
            id = 2131362069
            // This view, the one two lines below, the collapsing toolbar and the frame layout are
            // checked for presence but not passed to the binding. A missing one still throws.
            androidx.viewbinding.ViewBindings.findChildViewById<CardView>(view, id) ?: return@run
            id = 2131362071
            androidx.viewbinding.ViewBindings.findChildViewById<CardView>(view, id) ?: return@run
            id = 2131362080
            val cardViewSubscribeBadge = androidx.viewbinding.ViewBindings.findChildViewById<MaterialCardView>(view, id) ?: return@run
            id = 2131362120
            androidx.viewbinding.ViewBindings.findChildViewById<CollapsingToolbarLayout>(view, id) ?: return@run
            id = 2131362127
            val contentLayout = androidx.viewbinding.ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run
            // The cast throws ClassCastException if the layout's root is not a CoordinatorLayout.
            val root = view as CoordinatorLayout
            id = 2131362245
            val flexboxLayout = androidx.viewbinding.ViewBindings.findChildViewById<FlexboxLayout>(view, id) ?: return@run
            id = 2131362272
            androidx.viewbinding.ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@run
            id = 2131362315
            val imageView = androidx.viewbinding.ViewBindings.findChildViewById<ShapeableImageView>(view, id) ?: return@run
            id = 2131362327
            val iconView = androidx.viewbinding.ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = 2131362344
            val subscribeIcon = androidx.viewbinding.ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = 2131362491
            val firstLayout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = 2131362501
            val secondLayout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = 2131362509
            val thirdLayout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = 2131362511
            val fourthLayout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = 2131362517
            val fifthLayout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = 2131362672
            val progressIndicator = androidx.viewbinding.ViewBindings.findChildViewById<CircularProgressIndicator>(view, id) ?: return@run
            id = 2131362675
            val secondProgressIndicator = androidx.viewbinding.ViewBindings.findChildViewById<CircularProgressIndicator>(view, id) ?: return@run
            id = 2131362692
            val recyclerView = androidx.viewbinding.ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@run
            id = 2131362821
            val tabLayout = androidx.viewbinding.ViewBindings.findChildViewById<TabLayout>(view, id) ?: return@run
            id = 2131362889
            val textViewContent = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131362890
            val textViewContentLabel = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131362898
            val textViewDescription = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131362928
            val textViewLikes = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131362929
            val textViewLikesLabel = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131362935
            val textViewTitle = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131362962
            val subscribeText = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131362963
            val textViewSubscribers = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131362964
            val textViewSubscribersLabel = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131362974
            val textViewTitles = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131362975
            val textViewTitlesLabel = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131363010
            val toolbar = androidx.viewbinding.ViewBindings.findChildViewById<MaterialToolbar>(view, id) ?: return@run
            id = 2131363053
            val pager = androidx.viewbinding.ViewBindings.findChildViewById<ViewPager2>(view, id) ?: return@run
            return ProfileBinding(
                root, appbar, blurView, actionButton,
                buttonLeft, buttonRight, buttonSubscribe, secondActionButton,
                thirdActionButton, cardViewSubscribeBadge, contentLayout, flexboxLayout, imageView,
                iconView, subscribeIcon, firstLayout, secondLayout, thirdLayout,
                fourthLayout, fifthLayout, progressIndicator, secondProgressIndicator,
                recyclerView, tabLayout, textViewContent, textViewContentLabel, textViewDescription,
                textViewLikes, textViewLikesLabel, textViewTitle, subscribeText, textViewSubscribers,
                textViewSubscribersLabel, textViewTitles, textViewTitlesLabel, toolbar, pager,
            )
        }
        // Reached only through an early exit from run, because a complete lookup returns from the
        // method.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) {
        // The formatter is told which text view to fill, so it must be created after the binding
        // exists.
        richTextFormatter = RichTextFormatter(requireContext()).apply {
            textView = binding.textViewDescription
        }
        // Only the top inset is applied, as top padding, so the app bar's content starts below the
        // status area.
        applyWindowInsets(binding.appbar, 7) { inset -> binding.appbar.updatePadding(top = inset.top) }
        with(binding.toolbar) {
            setNavigationIcon(R.drawable.ic_back)
            setNavigationIconTint(ThemeColors.resolveColor(requireContext(), 2130969959))
            // Back closes the whole hosting activity rather than popping a fragment.
            setNavigationOnClickListener { activity?.finish() }
        }
        with(binding.recyclerView) {
            isNestedScrollingEnabled = true
            // A horizontal, non-reversed list, so the members scroll sideways inside the
            // vertically scrolling screen.
            layoutManager = object : LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false) {}
            setHasFixedSize(true)
            // With no item animator, setItems replaces rows without change animations.
            itemAnimator = null
            // Reading membersAdapter here creates it on first use. The same adapter instance is
            // reused when the view is recreated.
            adapter = membersAdapter
            addOnScrollListener(
                ViewUtils.createButtonPair(
                    binding.buttonLeft,
                    binding.buttonRight,
                ),
            )
        }
        with(binding) {
            // Each arrow scrolls by one visible width. For example, with a 1080 px wide list,
            // right scrolls by +1080 px and left by −1080 px.
            buttonRight.setOnClickListener {
                recyclerView.smoothScrollBy(recyclerView.width, 0)
            }
            buttonLeft.setOnClickListener {
                recyclerView.smoothScrollBy(-recyclerView.width, 0)
            }
        }
        binding.buttonSubscribe.apply {
            // Logged-out users never see the subscribe button. This is checked once per view
            // creation.
            visibility = if (viewModel.authManager.isLoggedIn()) View.VISIBLE else View.GONE
            setOnClickListener(TeamFragmentClickListener(this@ProfileFragment, 1))
            // withAlpha(20) keeps about 8% opacity (20 of 255) of the resolved color.
            // updateSubscribeState uses the same tint for the unsubscribed look.
            setBackgroundTintList(
                ColorStateList.valueOf(
                    ThemeColors.resolveColor(requireContext(), 2130968720),
                ).withAlpha(20),
            )
        }
        // Shows the name and cover already held by the view model until the full team arrives
        // through teamState.
        binding.textViewTitle.text = viewModel.team.name
        ImageLoader.load(binding.imageView, viewModel.team.cover, R.drawable.placeholder_user)

        val blurContext = requireContext()
        binding.blurView.apply {
            setupWith(
                binding.root,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    SafeBlurTransform()
                } else {
                    ContextBlurTransform(blurContext)
                },
            ).setOverlayColor(
                ColorStateList.valueOf(
                    ThemeColors.resolveColor(requireContext(), 2130968875),
                ).withAlpha(170).defaultColor,
            ).setBlurRadius(4f)
            // Clipping to the background outline makes the blur follow the background's shape.
            outlineProvider = ViewOutlineProvider.BACKGROUND
            clipToOutline = true
        }
        pageAdapter = PageAdapter(1, this)
        pageAdapter.addFragment(MediaListFragment())
        pageAdapter.addFragment(ChapterListFragment())
        // With two pages added, pageCount is 2. offscreenPageLimit is therefore 2, so both pages
        // stay created while the other one is shown.
        val pageCount = pageAdapter.fragments.size
        with(binding.pager) {
            offscreenPageLimit = pageCount
            adapter = pageAdapter
        }
        // Tab titles come from the adapter by position, so the order of the addFragment calls
        // fixes the tab order.
        TabLayoutMediator(
            binding.tabLayout,
            binding.pager,
        ) { tab, pos -> tab.text = pageAdapter.getTitle(pos) }.attach()
        // The badge shown by updateSubscribeState depends on loadingState2. A change there
        // re-renders using the current favourite value.
        viewModel.loadingState2.observe(
            viewLifecycleOwner,
            Observer { updateSubscribeState(viewModel.favouriteState.value) },
        )
        // The subscribers' label and count that each subscribing answers.
        viewModel.pendingEvents.observe(viewLifecycleOwner, Observer(TeamUiUpdater(this, 1)))
        val teamOwner = viewLifecycleOwner
        val teamFlow = viewModel.teamState
        // Each repeatOnLifecycle block collects only while the view is STARTED. It cancels on stop
        // and restarts the collection on the next start, so hidden views get no updates.
        teamOwner.lifecycleScope.launch {
            teamOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                teamFlow.collect { bindTeam(it) }
            }
        }
        // The messages' toast waits in ProfileFragmentPending.kt (the view model has no messageEvent).
        val eventFlow = viewModel.eventChannel.receiveAsFlow()
        val eventOwner = viewLifecycleOwner
        eventOwner.lifecycleScope.launch {
            eventOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                eventFlow.collect { onEvent(it) }
            }
        }
        val membersOwner = viewLifecycleOwner
        val membersFlow = viewModel.membersState
        membersOwner.lifecycleScope.launch {
            membersOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                membersFlow.collect { membersAdapter.setItems(it) }
            }
        }
        val favouriteOwner = viewLifecycleOwner
        val favouriteFlow = viewModel.favouriteState
        favouriteOwner.lifecycleScope.launch {
            favouriteOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                favouriteFlow.collect { updateSubscribeState(it) }
            }
        }
        // A method reference is used, so each loadingState value switches the counters' loading
        // look directly.
        viewModel.loadingState.observe(viewLifecycleOwner, Observer(this::setLoading))

        // The counters begin in the loading look. A non-null team or a later loadingState value
        // replaces it.
        setLoading(isLoading = true)
    }

    /**
     * A null team (not loaded yet, or its load failed) is ignored, so the view keeps whatever it
     * showed before.
     */
    private fun bindTeam(state: TeamExtended?) {
        // Everything below runs only for a loaded team. A null value skips even setLoading(false),
        // so the counters keep their current look.
        if (state != null) {
            val team = state
            ImageLoader.load(binding.imageView, team.cover, R.drawable.placeholder_user)
            binding.textViewTitle.text = team.name
            binding.textViewDescription.text = team.description
            // Missing counters show as zero. For example, counters == null gives formatCount(0)
            // for subscribers, titles and likes alike.
            binding.textViewSubscribers.text =
                ColorUtils.formatCount(
                    team.counters?.users ?: 0,
                )
            binding.textViewTitles.text = ColorUtils.formatCount(
                team.counters?.titles ?: 0,
            )
            binding.textViewLikes.text =
                ColorUtils.formatCount(
                    team.counters?.likes ?: 0,
                )
            // A counter's tap shows its stat (value and label) as a tooltip, a link button opens its
            // link: the listeners and ids that TeamFragmentCollector gives them.
            team.links?.getOrNull(0)?.let { binding.linearLayoutTitles.setOnClickListener(TeamInfoClickListener(this, it.first, team, binding, 2)) }
            // getOrNull leaves rows without a listener when the list is shorter. With two links,
            // only the titles and likes rows get one.
            team.links?.getOrNull(1)?.let { binding.linearLayoutLikes.setOnClickListener(TeamInfoClickListener(this, it.first, team, binding, 3)) }
            team.links?.getOrNull(2)?.let { binding.linearLayoutContent.setOnClickListener(TeamInfoClickListener(this, it.first, team, binding, 0)) }
            team.links?.getOrNull(3)?.let { binding.linearLayoutSubscribers.setOnClickListener(TeamInfoClickListener(this, it.first, team, binding, 1)) }
            binding.buttonWebsite.setOnClickListener(TeamLinkClickListener(team, this, 0))
            binding.buttonDiscord.setOnClickListener(TeamLinkClickListener(team, this, 1))
            binding.buttonVk.setOnClickListener(TeamLinkClickListener(team, this, 2))
            // Leaving the loading look is tied to a non-null team reaching this method.
            setLoading(isLoading = false)
        }
    }

    /**
     * Puts each of the four counters and its label into, or out of, the loading look given by
     * isLoading. Values get size 46 and the primary color; labels get size 76 and the secondary
     * color.
     */
    fun setLoading(isLoading: Boolean) {
        with(binding) {
            // Both colors are resolved once per call and shared by the four pairs below.
            val primaryColor = ThemeColors.resolveColor(requireContext(), 2130969959)
            val secondaryColor = ThemeColors.resolveColor(requireContext(), 2130969962)
            a_2.R(
                textViewTitles,
                isLoading,
                a_2.u(46),
                primaryColor,
            )
            a_2.R(
                textViewTitlesLabel,
                isLoading,
                a_2.u(76),
                secondaryColor,
            )
            a_2.R(
                textViewLikes,
                isLoading,
                a_2.u(46),
                primaryColor,
            )
            a_2.R(
                textViewLikesLabel,
                isLoading,
                a_2.u(76),
                secondaryColor,
            )
            a_2.R(
                textViewContent,
                isLoading,
                a_2.u(46),
                primaryColor,
            )
            a_2.R(
                textViewContentLabel,
                isLoading,
                a_2.u(76),
                secondaryColor,
            )
            a_2.R(
                textViewSubscribers,
                isLoading,
                a_2.u(46),
                primaryColor,
            )
            a_2.R(
                textViewSubscribersLabel,
                isLoading,
                a_2.u(76),
                secondaryColor,
            )
        }
    }

    /**
     * A null FavouriteData counts as not subscribed, the same as isSubscribed == false. Text,
     * icon, background tint and colors then all take their unsubscribed variants.
     */
    fun updateSubscribeState(isSubscribed: FavouriteData?) {
        val subscribed = isSubscribed?.isSubscribed == true
        val subscribedState = getString(
            if (subscribed) 2131952322 else 2131952534,
        )
        binding.subscribeText.text = subscribedState
        val iconRes =
            if (subscribed) R.drawable.ic_favorite_1 else R.drawable.ic_favorite_0
        binding.subscribeIcon.setImageResource(iconRes)
        // Subscribed uses a solid resolved color. Unsubscribed uses the faint 20-of-255 tint that
        // onViewInflated also sets.
        binding.buttonSubscribe.backgroundTintList = if (subscribed) {
            ColorStateList.valueOf(
                ThemeColors.resolveColor(requireContext(), 2130968864),
            )
        } else {
            ColorStateList.valueOf(
                ThemeColors.resolveColor(requireContext(), 2130968720),
            ).withAlpha(20)
        }
        // The badge shows only when subscribed and loadingState2 is false. loadingState2 must
        // already hold a value, because `!!` throws otherwise.
        binding.cardViewSubscribeBadge.visibility =
            if (subscribed && !viewModel.loadingState2.value!!) View.VISIBLE else View.GONE
        // Text and icon share one color choice, so they always change together.
        binding.subscribeText.setTextColor(
            ThemeColors.resolveColor(
                requireContext(),
                if (subscribed) 2130969959 else 2130968720,
            ),
        )
        binding.subscribeIcon.imageTintList = ColorStateList.valueOf(
            ThemeColors.resolveColor(
                requireContext(),
                if (subscribed) 2130969959 else 2130968720,
            ),
        )
    }

    override fun onTeamClick(team: Team) = Unit
    override fun onMediaClick(media: Media) = Unit
    override fun onChapterClick(media: Media, chapter: Chapter) = Unit

    override fun onSourceSelected(type: SourceType?) {
        // Any source choice, null included, resets the view model with true.
        viewModel.reset(true)
    }

    override fun onUserClick(user: LibUser) {
        // The screen key joins "profile_" with the user id; for example, id 42 gives "profile_42".
        // clearContainer = false opens the user's screen on top of this one.
        router().navigateTo(
            FragmentScreen(
                key = "profile_" + user.id,
                fragmentCreator = UserFragmentFactory(user, 2),
                clearContainer = false,
            ),
        )
    }

    override fun onEvent(event: Any) {
        // Events that arrive without a binding or while detached are dropped, because both
        // branches touch views or pages.
        if (!hasBinding() || !isAdded) return
        when (event) {
            is FavouriteEventData -> {
                // The cast checks only that the value is a Triple, since generic types are erased.
                // A non-Triple throws ClassCastException here.
                viewModel.onFavouriteChanged(event.favourite as Triple<Boolean, String, Int>)
                // The state is re-rendered right away from favouriteState's current value instead
                // of waiting for the flow collector.
                updateSubscribeState(viewModel.favouriteState.value)
            }

            else -> {
                // All other events go only to the first page, the MediaListFragment. They are
                // skipped if that page does not implement EventListener.
                if (!::pageAdapter.isInitialized) return
                (pageAdapter.fragments.getOrNull(0) as? EventListener)
                    ?.onEvent(event)
            }
        }
    }

    override fun showMembers() {
        // A new sheet is created on each call and shown through the parent fragment manager under
        // a fixed tag.
        MembersBottomSheet().show(parentFragmentManager, "TeamMembersBottomSheet")
    }

    fun onResultReceived(requestCode: Int, result: Any?) {
        // A null result throws IllegalStateException; a non-null one returns with no effect.
        checkNotNull(result)
    }

    override fun onDestroyView() {
        // The formatter is cleared after the base teardown so it no longer points at the destroyed
        // text view.
        super.onDestroyView()
        richTextFormatter = null
    }

    /**
     * Scoped to the fragment, so the view model outlives view recreation.
     */
    val viewModel by viewModels<TeamViewModel>()
    val membersAdapter by lazy { TeamAdapterDelegates(this, false) }
    /**
     * The first access reads binding.recyclerView, so it must happen while a view exists. The
     * cached value keeps that first view's list.
     */
    val sectionDecoration by lazy {
        HeaderSpanSizeLookup(binding.recyclerView, membersAdapter, intArrayOf(40))
    }
}
