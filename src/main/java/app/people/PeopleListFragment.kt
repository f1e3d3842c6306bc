/*
 * Shows people through ParentFragment, titled with the stars string. It builds its view model and
 * adapter the same way as the grid fragment, but uses normal item spacing and changes only the
 * recycler's top padding.
 */
package app.people

import app.ui.delegates.ContentDelegateSet
import app.ui.binding.ReaderBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import ru.zenvavo.R

class PeopleListFragment : ParentFragment<PeopleViewModel>() {
    private val viewModel: PeopleViewModel by viewModels()

    private val adapter = lazy {
        ContentDelegateSet(this, this)
    }

    override fun getTitleRes() = R.string.stars

    override fun createViewModel(): PeopleListViewModel = viewModel

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ) = ReaderBinding.inflate(inflater, parent)

    override fun createAdapter() = adapter.value

    /**
     * getDimension returns pixels as a float, and toInt drops any fraction.
     */
    override fun getItemSpacing(): Int {
        return resources.getDimension(R.dimen.margin_normal).toInt()
    }

    override fun onBindingCreated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        super.onBindingCreated(inflater, container, savedInstanceState)
        (binding!! as ReaderBinding).recyclerView.run {
            // Only the top padding is replaced; left, right and bottom keep whatever the layout
            // gave the recycler.
            setPadding(
                paddingLeft,
                android.support.v4.media.session.a_2.u(6),
                paddingRight,
                paddingBottom
            )
        }
    }
}
