/*
 * Hosts the filter sheet: a header with a title and a reset button, above a container whose child
 * fragments are swapped. It receives row callbacks as a DialogCallback and routes them to the
 * shared coordinator, whose items list backs the results adapter. The coordinator must be assigned
 * before the view is created. If it is not, the screen registered under the "tag" argument is
 * asked to exit. Opening a tag group stacks a list fragment on the child back stack, and
 * onBackPressed pops that fragment before it closes the sheet.
 */
package app.ui.helpers

import android.content.Context
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction
import app.core2.AppPreferences
import app.di.FragmentComponentImpl
import app.insets.ClickDispatcher
import app.insets.InsetsPaddingListener
import app.recycler.CommentsScreen
import app.ui.binding.AppBarBindingB
import catalog.model.FilterEntry
import catalog.model.FilterItem
import catalog.model.TagGroupItem
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import extensions.FragmentExtensions
import com.github.terrakok.cicerone.androidx.FragmentScreen as CommentFormRequest
import np.NPFog
import ui.base.BaseFragment
import ui.base.BranchActionListener

class FiltersFragment : BaseFragment<AppBarBindingB>(), DialogCallback, CommentsScreen,
    BranchActionListener {

    /**
     * Filled in onAttach and read by FilterLazyProvider2 to build the results adapter.
     */
    lateinit var flowPreferences: AppPreferences

    /**
     * Assigned from outside before the view is created, then handed to the child fragments this
     * class creates. Reading it while unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var coordinator: ColorPickerDialog

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The injected field, from the app component through this screen's component.
        flowPreferences = (generatedComponent() as FragmentComponentImpl).appComponent.appPreferences.get()
    }

    /**
     * Created once by FragmentFactory on first access and then reused, so the same instance goes
     * into the container each time the view is created.
     */
    val mainFragment: FilterResultsFragment by lazy(FragmentFactory)

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): AppBarBindingB {
        val view = inflater.inflate(NPFog.d(2071641643), parent, false)
        // Required children are checked in order, and id is updated before each lookup, so a
        // missing child is reported by its own resource name.
        var id = 2131361890
        val layout: AppBarLayout? = ViewBindings.findChildViewById(view, id)
        if (layout != null) {
            id = 2131362024
            val button: MaterialButton? = ViewBindings.findChildViewById(view, id)
            if (button != null) {
                id = 2131362252
                val frameLayout: FrameLayout? = ViewBindings.findChildViewById(view, id)
                if (frameLayout != null) {
                    id = 2131362326
                    val imageView: ImageView? = ViewBindings.findChildViewById(view, id)
                    if (imageView != null) {
                        id = 2131362872
                        val textView: TextView? = ViewBindings.findChildViewById(view, id)
                        if (textView != null) {
                            return AppBarBindingB(view as ConstraintLayout, layout, button, textView)
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id still holds that view's id.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyInsets(view, 7, InsetsPaddingListener(6, this))
        val listener = ClickDispatcher(5, this)
        binding.appBar.setOnClickListener(listener)
        // When the coordinator is unassigned, no child is attached. Instead, the screen found by
        // FragmentExtensions.findByTag under the "tag" argument is asked to exit. A missing
        // argument skips that step too.
        if (!this::coordinator.isInitialized) {
            val tag = requireArguments().getString("tag")
            if (tag != null) {
                val managerResult = FragmentExtensions.findByTag(requireActivity(), tag)
                managerResult?.exit()
            }
        } else {
            // The results fragment gets the coordinator before the transaction that adds it is
            // committed.
            mainFragment.coordinator = coordinator
            val buttonReset = binding.buttonReset
            a_2.a(buttonReset, 0.96f, 0.0f, false, 6)
            val transaction = childFragmentManager.beginTransaction()
            // Fills the container whose id matches the frame layout looked up in createBinding.
            transaction.replace(2131362252, mainFragment, "filter_main_fragment")
            transaction.commit()
        }
    }

    /**
     * Stores the new state in the page of the first FilterItem whose query equals tag. A null list
     * or no match does nothing.
     */
    override fun onCheckboxChanged(state: Int, tag: String) {
        val entries = coordinator.items().value as List<*>?
        val index = entries
            ?.indexOfFirst { it is FilterItem && it.query == tag }
            ?.takeIf { it != -1 }
        if (index != null) {
            val entries2 = coordinator.items().value as List<*>
            val item = entries2[index] as FilterItem
            item.page = state
            // The index in the coordinator's list is used directly as the adapter position, and
            // Unit is passed as the payload for that single row.
            mainFragment.adapter.notifyItemRangeChanged(index, 1, Unit)
        }
    }

    /**
     * A tag group opens its own list screen. A single filter forwards its current state to
     * coordinator.onCheckboxClicked. Other entry kinds are ignored.
     */
    override fun onItemClicked(item: FilterEntry, tag: String) {
        if (item is TagGroupItem) {
            val args = Bundle()
            args.putString("tag", tag)
            val fragment = FilterListFragment()
            fragment.arguments = args
            fragment.coordinator = coordinator
            val transaction = childFragmentManager.beginTransaction()
            transaction.setCustomAnimations(2130772051, 2130772053, 2130772048, 2130772056)
            transaction.replace(2131362252, fragment, "filter_list_fragment")
            // Added to the child back stack so that onBackPressed can pop back to the results
            // list.
            transaction.addToBackStack("filter_list_fragment")
            transaction.commit()
            // The header title comes from the coordinator's group for this tag. The reset button
            // then appears, wired through FilterClickListener to the new list fragment.
            val group = coordinator.findGroup(tag)
            val title = group?.title
            binding.textTitle.setText(title)
            val buttonReset: View = binding.buttonReset
            buttonReset.setVisibility(View.VISIBLE)
            val listener = FilterClickListener(fragment, 1)
            buttonReset.setOnClickListener(listener)
        } else if (item is FilterItem) {
            val state = item.page
            coordinator.onCheckboxClicked(item.filter, tag, state)
        }
    }

    /**
     * Cycles every FilterItem whose query equals tag: 0 becomes 1; 1 becomes 2 when its filter is
     * enabled and 0 otherwise; any other state becomes 0. A null list does nothing.
     */
    override fun onFilterCleared(tag: String) {
        val entries = coordinator.items().value as List<*>?
        if (entries != null) {
            val matches = ArrayList<FilterEntry>()
            var matchIndex = -1
            var referenceState = -1
            // The first match's index and state are kept, as the reference for the mixed-state
            // check and as the start of the refresh range.
            for ((index, entry) in entries.withIndex()) {
                if (entry is FilterItem && entry.query == tag) {
                    if (matchIndex == -1) {
                        matchIndex = index
                        referenceState = entry.page
                    }
                    matches.add(entry)
                }
            }
            // A group with mixed states is reset first, so that all its checkboxes cycle together.
            val hasMixed = matches.isNotEmpty() && matches.any { (it as FilterItem).page != referenceState }
            if (hasMixed) {
                matches.forEach { (it as FilterItem).page = 0 }
            }
            // Example: states [1, 0] are mixed, so both are reset to 0 and then become [1, 1].
            // States [1, 1] become [2, 2] with enabled filters, or [0, 0] without.
            for (entry in matches) {
                val item = entry as FilterItem
                val state = item.page
                val excludable = item.filter.enabled
                val newState = if (state != 0) {
                    if (state == 1 && excludable) 2 else 0
                } else {
                    1
                }
                item.page = newState
            }
            // Refreshes matches.size rows starting at the first match, so all matches are expected
            // to sit next to each other in the list.
            mainFragment.adapter.notifyItemRangeChanged(matchIndex, matches.size, Unit)
        }
    }

    /**
     * Always reports the press as handled. It pops a list screen if one is stacked, otherwise it
     * closes the sheet.
     */
    override fun onBackPressed(): Boolean {
        // A stacked list screen is popped, and the header goes back to its default title with the
        // reset button hidden.
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            val title = getString(2131952001)
            binding.textTitle.setText(title)
            val buttonReset: View = binding.buttonReset
            // Any running animation on the button is stopped before the button is hidden.
            buttonReset.clearAnimation()
            buttonReset.setVisibility(View.GONE)
            return true
        }
        navigateBack()
        return true
    }

    /**
     * Only sets the four animations for the transition; the screen argument is not read.
     */
    override fun applyScreenTransition(screen: CommentFormRequest, transaction: FragmentTransaction) {
        transaction.setCustomAnimations(2130772052, 2130772054, 2130772049, 2130772057)
    }
}
