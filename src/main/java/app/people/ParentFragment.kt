package app.people

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import app.reader.ui.SpacingDecoration

/**
 * A one-column [SearchableListFragment] whose subclass names its title, view model and adapter,
 * and the spacing between its rows; [onBindingCreated] runs once the list is set up.
 */
abstract class ParentFragment<VM : PeopleListViewModel> : SearchableListFragment<VM>() {

    abstract fun getTitleRes(): Int

    abstract fun createViewModel(): PeopleListViewModel

    abstract fun getItemSpacing(): Int

    open fun onBindingCreated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {}

    override fun titleResId() = getTitleRes()

    @Suppress("UNCHECKED_CAST")
    override fun viewModel() = createViewModel() as VM

    /** A column as wide as the screen: setupGrid lays the list out in one column. */
    override fun spanCount() = Int.MAX_VALUE

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        super.onViewInflated(inflater, container, savedInstanceState)
        binding.recyclerView.addItemDecoration(SpacingDecoration().apply { spacing = getItemSpacing() })
        onBindingCreated(inflater, container, savedInstanceState)
    }
}
