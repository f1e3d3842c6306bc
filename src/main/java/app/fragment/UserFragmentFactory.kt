package app.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator as FragmentCreator
import ru.zenvavo.client.model.user.LibUser

// Builds one of the user's screens; type selects which one.
class UserFragmentFactory(val user: LibUser, val type: Int) : FragmentCreator<FragmentFactory, Fragment> {

    override fun create(argument: FragmentFactory): Fragment {
        return when (type) {
            // types 0, 1, 2 and the else branch (CollectionsTabsFragment): in UserFragmentFactoryPending.kt
            // until UserProfileFragment2, MediaFragment, BookmarksFragment2 and CollectionsTabsFragment compile
            else -> throw IllegalStateException("type $type")
        }
    }
}
