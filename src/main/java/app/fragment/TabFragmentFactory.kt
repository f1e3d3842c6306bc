package app.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator as FragmentCreator

class TabFragmentFactory(val tab: Int) : FragmentCreator<FragmentFactory, Fragment> {

    override fun create(argument: FragmentFactory): Fragment {
        val bundle = Bundle()
        // -1 means no tab: the key is left out instead of being stored as -1.
        if (tab != -1) {
            bundle.putInt("tab", tab)
        }
        // The users' list is out of the build yet: it is created by its class name until it compiles.
        val fragment: Fragment = argument.instantiate(TabFragmentFactory::class.java.classLoader!!, "app.listing.UserListFragment")
        fragment.arguments = bundle
        return fragment
    }
}
