package app.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.profile.SourcesFragment
import collections.ui2.CollectionsFragment

// Cases of AppInitDispatcher.create that wait for SourcesFragment and
// CollectionsFragment to compile. The settings
// screen and the drawer build kinds 0 and 5, which throw IllegalStateException until then; each
// goes back when its screen comes in; this file stays out.
internal fun AppInitDispatcher.createPending(argument: FragmentFactory): Fragment {
        return when (kind) {
            0 -> SourcesFragment()
            5 -> CollectionsFragment()
        }
    }

