package app.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import collections.ui.CollectionsTabsFragment

// The case of UserFragmentFactory that waits for CollectionsTabsFragment to compile (its type 1,
// MediaFragment, is back as type 0); it goes back when its screen comes in; this file stays out.
internal fun UserFragmentFactory.createPending(argument: FragmentFactory): Fragment {
        // Type 0 builds the profile, 1 media and 2 bookmarks. Any other value, including a
        // negative one, builds collections. Every branch passes the same "user" parcelable, so all
        // four fragments read that key.
        return when (type) {
            else -> {
                val bundle = Bundle()
                bundle.putParcelable("user", user)
                val fragment: Fragment = CollectionsTabsFragment()
                fragment.arguments = bundle
                fragment
            }
        }
    }
