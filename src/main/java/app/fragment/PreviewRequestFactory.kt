package app.fragment

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.tabs.TabsFragment
import com.github.terrakok.cicerone.androidx.Creator

object PreviewRequestFactory {

    /** One bottom tab: [creator] builds the tab's container fragment. */
    class SearchConfig(val creator: Creator<FragmentFactory, Fragment>)

    /** The tab named [name]: a TabsFragment that keeps its own Cicerone stack under that name. */
    @JvmStatic
    fun createTab(name: String): SearchConfig =
        SearchConfig { TabsFragment().apply { arguments = bundleOf("tcf_extra_name" to name) } }
}
