/*
 * Shows a person's page with a toolbar, a grid of title cards, a subscribe button and a badge, all
 * fed by the view model. onBindingCreated wires the views first, then collects the view model's
 * flows and observes its LiveData. The content stays hidden behind a progress bar until
 * personState gives a non-null value or isLoading turns false. updateSubscribeState repaints the
 * button, icon, text and badge from favouriteState, and the badge also depends on errorState.
 * Title cards navigate through the router, and the other LibraryView callbacks do nothing.
 */
package app.favourite

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import adapter.FavouriteAdapter
import app.di.FragmentComponentImpl
import app.errors.LibraryView
import app.recycler.ItemActionListener
import app.ui.delegates.FavouriteBinder
import app.ui.dispatch.CaseDispatcher
import app.navigation.router
import screen.ValueListener
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.ui.preview.person.ExtendedPerson
import app.favourite.FavouriteBinding
import app.helpers.resolveColor
import app.core2.AppPreferences
import app.ban.LoadMoreScrollListener
import app.text.links.HeaderSpanSizeLookup
import app.recycler.RecyclerUtils
import javax.inject.Inject
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ru.zenvavo.R
import ru.zenvavo.client.model.FavouriteData

class FavouriteFragment : BaseBindingFragment<FavouriteBinding, PersonDetailViewModel>(), LibraryView, ItemActionListener {

    /**
     * viewModels() scopes the view model to this fragment, so it is kept while views are recreated
     * and across configuration changes.
     */
    override val viewModel: PersonDetailViewModel by viewModels()
    /**
     * Built on first read and then reused by every later view of this fragment; the cast throws
     * ClassCastException if the factory returns another type.
     */
    override val adapter: FavouriteAdapter by lazy { LazyFactoryFunction(this, 0)() as FavouriteAdapter }
    /**
     * Marked for injection, but onAttach assigns it from the component; reading it before onAttach
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var flowPreferences: AppPreferences

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The injected field, from the app component through this screen's component.
        flowPreferences = (generatedComponent() as FragmentComponentImpl).appComponent.appPreferences.get()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FavouriteBinding {
        // attachToParent is false because the fragment adds the returned root to the container
        // itself; true would add it twice.
        return FavouriteBinding.inflate(inflater, container, false)
    }

    // Made for each view of the list, and dropped with that view.
    private var decorationOfView: HeaderSpanSizeLookup? = null

    /**
     * Builds the lookup on the first read after a view is created and returns the cached one until
     * onDestroyView clears the field.
     */
    private val decoration: HeaderSpanSizeLookup get() = decorationOfView ?: run {
        // The title cards (view type 40) take one column each; the other rows the whole width.
        LazyFactoryFunction(this, 1)() as HeaderSpanSizeLookup
    }.also { decorationOfView = it }

    override fun onBindingCreated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        // Only the system bars' bottom inset becomes padding, so the content clears the navigation
        // bar while top and sides are left to the layout; the insets are returned unconsumed so
        // child views still get them.
        applyInsetsListener(binding.root, 7) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(bottom = insets.bottom)
            windowInsets
        }

        with(binding) {

            toolbar.apply {
                setNavigationIcon(R.drawable.ic_back_24)
                setNavigationIconTint(requireContext().resolveColor(com.google.android.material.R.attr.colorOnSurface))
                setNavigationOnClickListener {
                    navigateBack()
                }
            }

            // The card width is a dimension in pixels, truncated by toInt, so 120.6 becomes 120.
            RecyclerUtils.setupGrid(
                recyclerView,
                resources.getDimension(R.dimen.card_default_width).toInt(),
                decoration
            )
            // Read after setupGrid, which must have set a layout manager; the !! below throws if
            // it did not.
            val layoutManager = recyclerView.layoutManager
            // the listener is also kept in the base fragment
            recyclerView.addOnScrollListener(
                LoadMoreScrollListener(this@FavouriteFragment, layoutManager!!).also { scrollListener = it }
            )
            recyclerView.adapter = adapter

            // The cast throws if setupGrid set something other than a GridLayoutManager.
            flowPreferences.bindCardsCount(
                recyclerView.layoutManager as GridLayoutManager,
                this@FavouriteFragment
            )

            buttonSubscribe.apply {
                // Decided once per view creation, so logging in later shows the button only after
                // the view is recreated.
                visibility = if (viewModel.authManager.isLoggedIn())
                    View.VISIBLE
                else
                    View.GONE
                setOnClickListener {
                    ClickActionListener(this@FavouriteFragment, 1).onClick(it)
                }
                val color = requireContext().resolveColor(androidx.appcompat.R.attr.colorButtonNormal)
                // withAlpha(20) keeps 20 of 255, about 8% opacity, the same faint tint
                // updateSubscribeState uses for the unsubscribed state, so the button starts out
                // looking unsubscribed until favouriteState emits.
                backgroundTintList = ColorStateList.valueOf(color).withAlpha(20)
            }

            // Content stays hidden until personState gives a non-null person or isLoading emits
            // false.
            setLoading(true)

            // receiveAsFlow hands each sent action to one collector only, and an action is
            // consumed once received rather than replayed on the next start.
            val actions = viewModel.actionChannel.receiveAsFlow()
            // repeatOnLifecycle cancels the collection when the fragment stops and starts it again
            // when it is started.
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    actions.collect(PersonContentCollector(this, this@FavouriteFragment, 0))
                }
            }

            viewModel.errorState.observe(this@FavouriteFragment) {
                // Only true acts here: it hides the badge, while false leaves it as it is until
                // updateSubscribeState runs again.
                if (it) {
                    cardViewSubscribeBadge.isVisible = false
                }
            }

            // The subscribers' label and count, after each subscribing.
            viewModel.eventChannel.observe(this@FavouriteFragment, SubscriptionStateHandlerFunction(this@FavouriteFragment, 1))
            // The person's titles.
            viewLifecycleOwner.lifecycleScope.launch { collectPersonSubscriptionLifecycle(viewLifecycleOwner, viewModel.uiState, this@FavouriteFragment) }

            // Both isLoading and personState call setLoading, so whichever emits last decides what
            // is shown.
            viewModel.isLoading.observe(this@FavouriteFragment, ::setLoading)

            val favouriteState = viewModel.favouriteState
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // Each emitted favourite state repaints the whole subscribe button.
                    favouriteState.collect {
                        updateSubscribeState(it)
                    }
                }
            }

            // The messages' badge reset waits in FavouriteFragmentPending.kt (the view model has no messageFlow).

            val personState = viewModel.personState
            // The person's name, numbers, description and picture.
            viewLifecycleOwner.lifecycleScope.launch { collectPersonLifecycle(viewLifecycleOwner, personState, this@FavouriteFragment) }
            // Tied to the view's lifecycle, so this collection ends with the view, unlike the
            // fragment-scoped collectors above.
            viewLifecycleOwner.let { owner ->
                owner.lifecycleScope.launch {
                    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        personState.collect {
                            // A null person means nothing has loaded yet, so the progress bar
                            // stays; every later non-null value calls setLoading(false) again.
                            if (it != null) {
                                setLoading(false)
                            }
                        }
                    }
                }
            }

        }
        super.onBindingCreated(inflater, container, savedInstanceState)
    }

    /**
     * Content and progress bar are exclusive: true shows only the progress bar, false shows only
     * the layout and the list.
     */
    fun setLoading(
        loading: Boolean
    ) = with(binding) {
        constraintLayout.isVisible = !loading
        recyclerView.isVisible = !loading
        progressBar.isVisible = loading
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The decoration goes with its view; the next view makes its own.
        decoration.resetSpanIndexCache()
        decorationOfView = null
    }

    fun updateSubscribeState(
        detail: FavouriteData?
    ) = binding.run {
        // A null detail or a null isSubscribed both count as not subscribed.
        var subscribeState = detail?.isSubscribed == true

        subscribeText.text =
            if (subscribeState)
                getString(R.string.btn_article_subscribe)
            else
                getString(R.string.btn_article_unsubscribe)

        // Subscribed gives a solid colorPrimary background with the notifications-off icon;
        // otherwise the faint colorButtonNormal tint at alpha 20 with the notifications-active
        // icon.
        if (subscribeState) {
            subscribeIcon.setImageResource(
                R.drawable.icon_notifications_off_filled_24
            )
            val color = requireContext().resolveColor(com.google.android.material.R.attr.colorPrimary)
            buttonSubscribe.backgroundTintList = ColorStateList.valueOf(color)
        } else {
            subscribeIcon.setImageResource(
                R.drawable.icon_notifications_active_filled_24
            )
            val color = requireContext().resolveColor(androidx.appcompat.R.attr.colorButtonNormal)
            buttonSubscribe.backgroundTintList = ColorStateList.valueOf(color).withAlpha(20)
        }

        // The badge shows only when subscribed and errorState holds false; for example, subscribed
        // with errorState true keeps it hidden.
        val pinSubscribedVisibility = subscribeState && !viewModel.errorState.value!!
        cardViewSubscribeBadge.isVisible = pinSubscribedVisibility

        // Text and icon share one color choice: colorOnSurface when subscribed, colorButtonNormal
        // otherwise.
        subscribeText.setTextColor(
            requireContext().resolveColor(
                if (subscribeState) com.google.android.material.R.attr.colorOnSurface
                else androidx.appcompat.R.attr.colorButtonNormal
            )
        )
        subscribeIcon.imageTintList = ColorStateList.valueOf(
            requireContext().resolveColor(
                if (subscribeState) com.google.android.material.R.attr.colorOnSurface
                else androidx.appcompat.R.attr.colorButtonNormal
            )
        )

    }

    // The titles' cards open the title page, as the catalog's do; the rows of the other kinds are not in this list.
    override fun showMedia(media: Media, index: Int?) {
        // The destination key is "preview_" plus the media timestamp, so a timestamp of 42 gives
        // "preview_42".
        router().navigateTo(ValueListener("preview_" + media.timestamp, CaseDispatcher(media, 16, index), false))
    }

    /**
     * These LibraryView callbacks have empty bodies and do nothing on this screen.
     */
    override fun showMessage(message: String?) {}

    override fun showPerson(person: ExtendedPerson?) {}

    override fun showPersonDialog(person: ExtendedPerson?, loading: androidx.lifecycle.MutableLiveData<*>?, binder: FavouriteBinder?) {}

    override fun showTeam(team: Team?) {}

    override fun showUser(user: LibUser?) {}

    override fun openDownloads() {}
}
