package app.fragment

import app.folders.BookmarksFragment2
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.insets.UserProfileFragment2
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator as FragmentCreator
import ru.zenvavo.client.model.user.LibUser

// Builds one of the user's screens; type selects which one.
class UserFragmentFactory(val user: LibUser, val type: Int) : FragmentCreator<FragmentFactory, Fragment> {

    override fun create(argument: FragmentFactory): Fragment {
        return when (type) {
            0 -> {
                val bundle = Bundle()
                bundle.putParcelable("user", user)
                val fragment: Fragment = UserProfileFragment2()
                fragment.arguments = bundle
                fragment
            }
            2 -> {
                val bundle = Bundle()
                bundle.putParcelable("user", user)
                val fragment: Fragment = BookmarksFragment2()
                fragment.arguments = bundle
                fragment
            }
            // type 1 and the else branch (CollectionsTabsFragment): in UserFragmentFactoryPending.kt
            // until MediaFragment and CollectionsTabsFragment compile
            else -> throw IllegalStateException("type $type")
        }
    }
}
