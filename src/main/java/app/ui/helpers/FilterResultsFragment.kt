/*
 * Shows the filter groups as a grid with apply and reset buttons, and updates it from the
 * coordinator's item flow. View setup, including the span lookup taken from decorationLazy,
 * happens only when a coordinator is set. Collection then runs on the view's lifecycle until the
 * view goes. The adapter lives as long as the fragment, while the span lookup is made per view and
 * released in onDestroyView.
 */
package app.ui.helpers

import android.os.Bundle
import android.support.v4.media.session.a_2.a
import android.support.v4.media.session.a_2.u
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.binding.FilterResultsBinding
import app.recycler.RecyclerUtils
import app.activity.UiActionRunnable
import ui.base.BaseFragment
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import np.NPFog

class FilterResultsFragment : BaseFragment<FilterResultsBinding>() {
    var coordinator: ColorPickerDialog? = null
    val filtersFragment by lazy { FilterLazyProvider2(this, 1)() as FiltersFragment }
    private val adapterLazy by lazy(FilterLazyProvider2(this, 0))
    val scrollListener = UiActionRunnable(6, this)
    // Made for each view of the list, and dropped with that view; null while no view exists.
    private var decorationOfView: Any? = null
    /**
     * The first read after the field is cleared creates the lookup through FilterLazyProvider2
     * with 2 and caches it. Later reads return the same object until onDestroyView sets the field
     * back to null.
     */
    val decorationLazy: Any? get() = decorationOfView ?: FilterLazyProvider2(this, 2)().also { decorationOfView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a coordinator the view is left bare, with no layout manager, adapter, button
        // listeners or collection.
        val flow = coordinator ?: return
        val views = binding
        val recyclerView = views.recyclerView
        RecyclerUtils.setupGrid(recyclerView, u(166), decorationLazy as FilterSpanSizeLookup)
        recyclerView.itemAnimator = null
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        views.buttonApply.a(0.95f, 0.9f)
        views.buttonReset.a(0.95f)
        // Both buttons share ResetClickHandler, told apart by 0 for apply and 1 for reset.
        views.buttonApply.setOnClickListener(ResetClickHandler(this, 0))
        views.buttonReset.setOnClickListener(ResetClickHandler(this, 1))
        val stateFlow = flow.items()
        val owner = viewLifecycleOwner
        // Launched in the view's lifecycle scope and repeated on that same lifecycle, so
        // collection ends with the view and each new view starts its own.
        owner.lifecycleScope.launch {
            FilterCollectCoroutine(owner, stateFlow, this@FilterResultsFragment)
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FilterResultsBinding {
        val view = inflater.inflate(NPFog.d(2071641641), container, false)

        // As in the list fragment, id tracks the view being checked so the exception reports the
        // first missing one. The LinearLayout is checked but not kept.
        var id = 2131361944
        val buttonApply = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361944)
        if (buttonApply != null) {
            id = 2131362024
            val buttonReset = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131362024)
            if (buttonReset != null) {
                id = 2131362480
                if ((androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362480)) != null) {
                    id = 2131362692
                    val recyclerView = androidx.viewbinding.ViewBindings.findChildViewById<RecyclerView>(view, 2131362692)
                    if (recyclerView != null) {
                        return FilterResultsBinding(view as ConstraintLayout, buttonApply, buttonReset, recyclerView)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Casts the lazily made value, which is the same adapter for every view of this fragment.
     */
    val adapter: FilterAdapter
        get() = adapterLazy as FilterAdapter

    /**
     * The span lookup goes with its view: its cached span indexes are dropped here, and the next
     * view starts with an empty cache.
     */
    override fun onDestroyView() {
        // Detaches the adapter, which outlives this view, from the RecyclerView being destroyed.
        binding.recyclerView.adapter = null
        super.onDestroyView()
        (decorationLazy as FilterSpanSizeLookup?)?.resetSpanIndexCache()
        decorationOfView = null
    }
}
