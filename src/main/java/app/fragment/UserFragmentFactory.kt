package app.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import collections.ui.CollectionsTabsFragment
import app.folders.BookmarksFragment2
import app.insets.UserProfileFragment2
import app.reader.MediaFragment
import com.github.terrakok.cicerone.androidx.Creator as FragmentCreator
import ru.zenvavo.client.model.user.LibUser

// Builds one of the user's screens; type selects which one.
class UserFragmentFactory(val user: LibUser, val type: Int) : FragmentCreator<FragmentFactory, Fragment> {

    override fun create(argument: FragmentFactory): Fragment {
        // Type 0 builds the profile, 1 media and 2 bookmarks. Any other value, including a
        // negative one, builds collections. Every branch passes the same "user" parcelable, so all
        // four fragments read that key.
        return when (type) {
            0 -> {
                val bundle = Bundle()
                bundle.putParcelable("user", user)
                val fragment: Fragment = UserProfileFragment2()
                fragment.arguments = bundle
                fragment
            }
            1 -> {
                val bundle = Bundle()
                bundle.putParcelable("user", user)
                val fragment: Fragment = MediaFragment()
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
            else -> {
                val bundle = Bundle()
                bundle.putParcelable("user", user)
                val fragment: Fragment = CollectionsTabsFragment()
                fragment.arguments = bundle
                fragment
            }
        }
    }
}
