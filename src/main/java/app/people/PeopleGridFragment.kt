/*
 * Shows a grid of people cards whose title comes from the fragment arguments. onAttach fills the
 * preferences before the view is built. onBindingCreated then pads the recycler and hands its
 * GridLayoutManager to AppPreferences.bindCardsCount.
 */
package app.people

import android.content.Context
import app.core2.AppPreferences
import app.di.FragmentComponentImpl
import app.ui.delegates.ContentDelegateSet
import app.ui.binding.ReaderBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import javax.inject.Inject
import ru.zenvavo.R

class PeopleGridFragment : GridParentFragment<PeopleViewModel>() {
    @Inject
    lateinit var flowPreferences: AppPreferences

    /**
     * flowPreferences must be set here, before onBindingCreated reads it; reading the lateinit
     * field any earlier throws UninitializedPropertyAccessException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The injected field, from the app component through this screen's component.
        flowPreferences = (generatedComponent() as FragmentComponentImpl).appComponent.appPreferences.get()
    }

    private val viewModel: PeopleViewModel by viewModels()

    /**
     * Being lazy, one ContentDelegateSet is built on the first createAdapter call and returned on
     * every later call.
     */
    private val adapter = lazy {
        ContentDelegateSet(this, this)
    }

    /**
     * -1 marks a missing titleId, which falls back to the manual-names string; a titleId stored as
     * -1 falls back too. requireArguments throws if the fragment has no arguments.
     */
    override fun getTitleRes() = requireArguments().getInt("titleId", -1).let {
        if (it == -1) {
            R.string.prime_tag_manually_names
        } else {
            it
        }
    }

    override fun createViewModel(): PeopleListViewModel = viewModel

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ) = ReaderBinding.inflate(inflater, parent)

    override fun createAdapter() = adapter.value

    override fun getItemSpacing(): Int {
        return resources.getDimension(R.dimen.margin_3_micro).toInt()
    }

    override fun onBindingCreated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        super.onBindingCreated(inflater, container, savedInstanceState)
        // super.onBindingCreated must run first so that binding is set. The !! and the cast
        // require it to be a ReaderBinding, and the recycler's layout manager must be a
        // GridLayoutManager.
        with(binding!! as ReaderBinding) {
            recyclerView.setPadding(
                android.support.v4.media.session.a_2.u(6),
                android.support.v4.media.session.a_2.u(10),
                android.support.v4.media.session.a_2.u(6),
                android.support.v4.media.session.a_2.u(10)
            )

            flowPreferences.bindCardsCount(
                (recyclerView.layoutManager as GridLayoutManager),
                this@PeopleGridFragment
            )
        }
    }
}
