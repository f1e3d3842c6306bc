package app.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import collections.ui.CollectionsTabsFragment
import app.reader.MediaFragment

// Cases of UserFragmentFactory that wait for MediaFragment
// and CollectionsTabsFragment to compile; they go back when their callers come in; this file stays out.
internal fun UserFragmentFactory.createPending(argument: FragmentFactory): Fragment {
        // Type 0 builds the profile, 1 media and 2 bookmarks. Any other value, including a
        // negative one, builds collections. Every branch passes the same "user" parcelable, so all
        // four fragments read that key.
        return when (type) {
            1 -> {
                val bundle = Bundle()
                bundle.putParcelable("user", user)
                val fragment: Fragment = MediaFragment()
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
