package creators

import app.people.PeopleGridFragment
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
        // The people grid: its view model reads the model from the "model" argument, its title the "titleId" one.
        2 -> PeopleGridFragment().apply { arguments = bundleOf("titleId" to titleRes, "model" to arg) }
        1 -> app.downloads.actions.SearchFragment().apply { arguments = bundleOf("user" to arg) }
        else -> throw IllegalStateException("case $case")
    }
}
