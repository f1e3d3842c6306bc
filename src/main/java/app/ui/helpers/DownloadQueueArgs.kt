package app.ui.helpers

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.archive.ui.ArchiveOptionsFragment
import com.github.terrakok.cicerone.androidx.Creator as FragmentCreator

// Builds the per-title download queue screen for one title: its slug and source, and the name its
// toolbar shows.
class DownloadQueueArgs(val slug: String, val source: String, val name: String) : FragmentCreator<FragmentFactory, Fragment> {

    override fun create(argument: FragmentFactory): Fragment {
        // The screen reads "name" from its arguments; its view model reads "slug" and "source"
        // from the same bundle through its SavedStateHandle.
        val bundle = Bundle()
        bundle.putString("slug", slug)
        bundle.putString("source", source)
        bundle.putString("name", name)
        val fragment: Fragment = ArchiveOptionsFragment()
        fragment.arguments = bundle
        return fragment
    }
}
