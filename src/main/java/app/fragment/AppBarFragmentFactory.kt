/*
 * Builds a new SettingsFragment on each call, with the appBar flag stored under the "appBar"
 * argument key; the FragmentFactory argument is never read.
 */
package app.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.profile.SettingsFragment
import com.github.terrakok.cicerone.androidx.Creator as FragmentCreator

class AppBarFragmentFactory(val appBar: Boolean) : FragmentCreator<FragmentFactory, Fragment> {

    override fun create(argument: FragmentFactory): Fragment {
        val bundle = Bundle()
        bundle.putBoolean("appBar", appBar)
        val fragment: Fragment = SettingsFragment()
        fragment.arguments = bundle
        return fragment
    }
}
