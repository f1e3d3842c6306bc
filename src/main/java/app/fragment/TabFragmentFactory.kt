/*
 * Builds a UserListFragment and passes the tab index under "tab".
 */
package app.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.listing.UserListFragment
import com.github.terrakok.cicerone.androidx.Creator as FragmentCreator

class TabFragmentFactory(val tab: Int) : FragmentCreator<FragmentFactory, Fragment> {

    override fun create(argument: FragmentFactory): Fragment {
        val bundle = Bundle()
        // -1 means no tab and leaves the key out; any other value, including other negatives, is
        // written.
        if (tab != -1) {
            bundle.putInt("tab", tab)
        }
        val fragment: Fragment = UserListFragment()
        fragment.arguments = bundle
        return fragment
    }
}
