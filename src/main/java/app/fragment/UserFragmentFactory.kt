package app.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.folders.BookmarksFragment2
import app.insets.UserProfileFragment2
import app.reader.MediaFragment
import collections.ui.CollectionsTabsFragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator as FragmentCreator
import ru.zenvavo.client.model.user.LibUser

// Builds one of the user's screens; type selects which one: 0 the user's comments, 1 bookmarks,
// 2 the profile, as every caller numbers them (user_comments_, bookmarks_ and profile_ keys), any
// other a user's collections (user_collection_ keys).
class UserFragmentFactory(val user: LibUser, val type: Int) : FragmentCreator<FragmentFactory, Fragment> {

    override fun create(argument: FragmentFactory): Fragment {
        return when (type) {
            2 -> {
                val bundle = Bundle()
                bundle.putParcelable("user", user)
                val fragment: Fragment = UserProfileFragment2()
                fragment.arguments = bundle
                fragment
            }
            0 -> {
                val bundle = Bundle()
                bundle.putParcelable("user", user)
                val fragment: Fragment = MediaFragment()
                fragment.arguments = bundle
                fragment
            }
            1 -> {
                val bundle = Bundle()
                bundle.putParcelable("user", user)
                val fragment: Fragment = BookmarksFragment2()
                fragment.arguments = bundle
                fragment
            }
            // Any other value, including a negative one, builds collections (the drawer's
            // "collections" entry passes 3). Every branch passes the same "user" parcelable.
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
