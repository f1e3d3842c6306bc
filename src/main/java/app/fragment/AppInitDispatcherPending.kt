package app.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import collections.ui2.CollectionsFragment

// Cases of AppInitDispatcher.create that wait for CollectionsFragment to compile. The drawer
// builds kind 5, which throws IllegalStateException until then; each
// goes back when its screen comes in; this file stays out.
internal fun AppInitDispatcher.createPending(argument: FragmentFactory): Fragment {
        return when (kind) {
            5 -> CollectionsFragment()
        }
    }

