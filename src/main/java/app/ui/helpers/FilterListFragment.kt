/*
 * Shows one tag's filter options as a searchable list inside a parent FiltersFragment. Items come
 * from the coordinator group found by this fragment's tag. The search box narrows them by title,
 * and clicks reported through DialogCallback go back to the coordinator. The apply button leaves
 * the list through FilterClickListener. The coordinator must be set before the view is created, or
 * the list starts empty.
 */
package app.ui.helpers

import android.os.Bundle
import android.support.v4.media.session.a_2.a
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.FilterListBinding
import ui.base.BaseFragment
import app.runtime.HtmlCleaner
import com.google.android.material.button.MaterialButton
import np.NPFog
import catalog.model.FilterEntry
import catalog.model.FilterItem
import ru.zenvavo.ui.widgets.LibSearchView

class FilterListFragment : BaseFragment<FilterListBinding>(), DialogCallback {
    /**
     * Set from outside. While it is null, the list gets no items and clicks and apply calls are
     * dropped.
     */
    var coordinator: ColorPickerDialog? = null
    /**
     * Resolved on first use. It throws ClassCastException if the parent is not a FiltersFragment.
     */
    val filtersFragment by lazy {
        parentFragment as FiltersFragment
    }
    /**
     * The "tag" argument is required, and a missing one throws on first read.
     */
    val filterTag by lazy {
        requireArguments().getString("tag")!!
    }
    /**
     * Created once per fragment and kept across views, with this fragment as the row callback.
     */
    val filterAdapter by lazy {
        FilterAdapter(filtersFragment.flowPreferences, this, filterTag)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val views = binding
        views.recyclerView.run {
            layoutManager = LinearLayoutManager(requireContext())
            itemAnimator = null
            setHasFixedSize(true)
            adapter = this@FilterListFragment.getAdapter()
        }
        views.buttonApply.a(0.95f)
        views.buttonApply.setOnClickListener(FilterClickListener(this, 0))
        views.searchView.setOnQueryTextListener(HtmlCleaner(this, 6, views))
        // Loads the whole group and drops null entries. A null coordinator or an unknown tag
        // passes null, which the async differ takes as an empty list.
        getAdapter().setItems(coordinator?.findGroup(filterTag)?.items?.filterNotNull())
    }

    override fun onItemClicked(item: FilterEntry, tag: String) {
        val filterItem = item as FilterItem
        val state = coordinator
        // Forwards the filter, the tag given with the click and the item's current page. The item
        // must be a FilterItem.
        state?.onCheckboxClicked(filterItem.filter, tag, filterItem.page)
    }

    override fun onCheckboxChanged(index: Int, tag: String) {
    }

    override fun onFilterCleared(tag: String) {
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FilterListBinding {
        val view = inflater.inflate(NPFog.d(2071641640), container, false)

        // id follows the view being looked up, so the exception below names the first missing one.
        // The two LinearLayouts are only checked for presence and are not kept in the binding.
        var id = 2131361944
        val buttonApply = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361944)
        if (buttonApply != null) {
            id = 2131362472
            if ((androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362472)) != null) {
                id = 2131362480
                if ((androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362480)) != null) {
                    id = 2131362692
                    val recyclerView = androidx.viewbinding.ViewBindings.findChildViewById<RecyclerView>(view, 2131362692)
                    if (recyclerView != null) {
                        id = 2131362723
                        val searchView = androidx.viewbinding.ViewBindings.findChildViewById<LibSearchView>(view, 2131362723)
                        if (searchView != null) {
                            return FilterListBinding(view as ConstraintLayout, buttonApply, recyclerView, searchView)
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    fun getAdapter(): FilterAdapter {
        return filterAdapter
    }

    companion object {
        @JvmStatic
        fun applySearchQuery(fragment: FilterListFragment, s: String) {
            // An empty query restores the full group. Otherwise titles match as case-insensitive
            // substrings, so "act" keeps "Action". Each call filters the coordinator's group
            // afresh, not the list already shown.
            if (s.isEmpty()) {
                fragment.getAdapter().setItems(fragment.coordinator?.findGroup(fragment.filterTag)?.items?.filterNotNull())
            } else {
                fragment.getAdapter().setItems(fragment.coordinator?.findGroup(fragment.filterTag)?.items?.filterNotNull()?.filter {
                    (it as FilterItem).filter.title.contains(s, true)
                })
            }
        }
    }
}
