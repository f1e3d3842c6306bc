package creators

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator

/**
 * The people screens opened by case: 2 the list of [arg]'s model ("people", "character") whose
 * title is [titleRes]; 1 the friends of the user [arg].
 */
class AppInitCaseCreator(val titleRes: Int, val case: Int, val arg: Any?) : Creator<FragmentFactory, Fragment> {

    override fun create(argument: FragmentFactory): Fragment = when (case) {
        // The list is out of the build yet: it is created by its class name until it compiles.
        // Its view model reads the model from the "model" argument; the title is the screen's own.
        2 -> argument.instantiate(AppInitCaseCreator::class.java.classLoader!!, "app.people.PeopleListFragment")
            .apply { arguments = bundleOf("model" to arg) }
        1 -> app.downloads.actions.SearchFragment().apply { arguments = bundleOf("user" to arg) }
        else -> throw IllegalStateException("case $case")
    }
}
