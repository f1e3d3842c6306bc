package app.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.O_2
import app.profile.SettingsFragment
import navigation.FragmentCreator

class AppBarFragmentFactory(val appBar: Boolean) : FragmentCreator<O_2, Fragment> {

    override fun create(argument: O_2): Fragment {
        val bundle = Bundle()
        // Stored even when false, so SettingsFragment always finds the key.
        bundle.putBoolean("appBar", appBar)
        val fragment: Fragment = SettingsFragment()
        fragment.arguments = bundle
        return fragment
    }
}
