package app.favourite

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
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.FavouriteAdapter
import app.favourite.FavouriteBinding
import app.helpers.resolveColor
import app.core2.AppPreferences
import app.ban.LoadMoreScrollListener
import app.text.links.HeaderSpanSizeLookup
import app.views.setupGrid
import javax.inject.Inject
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ru.zenvavo.R
import ru.zenvavo.client.model.FavouriteData

class FavouriteFragment : BaseBindingFragment<FavouriteBinding, PersonDetailViewModel>() {

    override val viewModel: PersonDetailViewModel by viewModels()
    override val adapter: FavouriteAdapter by lazy { FavouriteAdapter() }
    @Inject
    lateinit var flowPreferences: AppPreferences

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FavouriteBinding {
        return FavouriteBinding.inflate(inflater, container, false)
    }

    private val decoration by lazy {
        // Items with view type 0 count as headers; the 4 matches the span count passed to
        // setupGrid below.
        HeaderSpanSizeLookup({ position ->
            adapter.getItemViewType(position) == 0
        }, 4, false)
    }

    override fun onBindingCreated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        // Only the bottom system-bar inset becomes padding, and the insets are passed on unchanged
        // so child views still receive them.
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
                    findNavController().navigateUp()
                }
            }

            recyclerView.setupGrid(
                resources.getDimension(R.dimen.card_default_width).toInt(),
                decoration,
                4
            )
            val layoutManager = recyclerView.layoutManager
            // the listener is also kept in the base fragment
            recyclerView.addOnScrollListener(
                LoadMoreScrollListener(this@FavouriteFragment, layoutManager).also { scrollListener = it }
            )
            recyclerView.adapter = adapter

            // The cast relies on setupGrid having installed a GridLayoutManager; any other manager
            // throws ClassCastException here.
            flowPreferences.launchCardsUpdater(
                recyclerView.layoutManager as GridLayoutManager,
                this@FavouriteFragment
            )

            buttonSubscribe.apply {
                // Visibility is decided once, when the view is created; logging in or out later
                // does not change it until the view is rebuilt.
                visibility = if (viewModel.authManager.isLoggedIn())
                    View.VISIBLE
                else
                    View.GONE
                setOnClickListener {
                    viewModel.toggleSubscription()
                }
                val color = requireContext().resolveColor(androidx.appcompat.R.attr.colorButtonNormal)
                // Alpha 20 of 255 gives a faint tint, the same one updateSubscribeState uses for
                // the unsubscribed state.
                backgroundTintList = ColorStateList.valueOf(color).withAlpha(20)
            }

            // Content stays hidden until personState emits a non-null value or isLoading reports
            // false.
            setLoading(true)

            val actions = viewModel.actionChannel.receiveAsFlow()
            // receiveAsFlow hands each action to only one collector, so each toast is shown once,
            // and only while the fragment is started.
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    actions.collect {
                        Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // Errors only ever hide the badge here; updateSubscribeState also reads errorState, so
            // later state updates keep it hidden.
            viewModel.errorState.observe(this@FavouriteFragment) {
                if (it) {
                    cardViewSubscribeBadge.isVisible = false
                }
            }

            viewModel.eventChannel.observe(this@FavouriteFragment) { pagingData ->
                adapter.submitData(lifecycle, pagingData)
            }

            viewModel.isLoading.observe(this@FavouriteFragment, ::setLoading)

            val favouriteState = viewModel.favouriteState
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    favouriteState.collect {
                        updateSubscribeState(it)
                    }
                }
            }

            val messageFlow = viewModel.messageFlow
            viewLifecycleOwner.let { owner ->
                owner.lifecycleScope.launch {
                    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        messageFlow.collect {
                            // Null or blank messages leave the badge as it is.
                            if (!it.isNullOrBlank()) {
                                cardViewSubscribeBadge.isVisible = false
                            }
                        }
                    }
                }
            }

            val personState = viewModel.personState
            viewLifecycleOwner.let { owner ->
                owner.lifecycleScope.launch {
                    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        personState.collect {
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

    fun setLoading(
        loading: Boolean
    ) = with(binding) {
        constraintLayout.isVisible = !loading
        recyclerView.isVisible = !loading
        progressBar.isVisible = loading
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The decoration is created once per fragment, not per view, so its cache is reset each
        // time the view is destroyed.
        decoration.resetSpanIndexCache()
    }

    fun updateSubscribeState(
        detail: FavouriteData?
    ) = binding.run {
        // A null detail or a null subscribed flag counts as not subscribed.
        var subscribeState = detail?.subscribed == true

        subscribeText.text =
            if (subscribeState)
                getString(R.string.btn_article_subscribe)
            else
                getString(R.string.btn_article_unsubscribe)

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

        // errorState must already hold a value, or this throws. The badge shows only when
        // subscribed and the last load did not fail.
        val pinSubscribedVisibility = subscribeState && !viewModel.errorState.value!!
        cardViewSubscribeBadge.isVisible = pinSubscribedVisibility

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

}
