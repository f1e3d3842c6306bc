package app.fragment

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.tabs.TabsFragment
import app.ui.search.MediaType
import com.github.terrakok.cicerone.androidx.Creator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.zenvavo.client.source.SourceType

object PreviewRequestFactory {

    /** One bottom tab: [creator] builds the tab's container fragment. */
    class SearchConfig(val creator: Creator<FragmentFactory, Fragment>)

    /** The tab named [name]: a TabsFragment that keeps its own Cicerone stack under that name. */
    @JvmStatic
    fun createTab(name: String): SearchConfig =
        SearchConfig { TabsFragment().apply { arguments = bundleOf("tcf_extra_name" to name) } }

    /**
     * The search screen: [type] its tab, [itemId] the key its pick goes back under, [mode] and
     * [sourceType] as SearchFragmentFactory puts them in its bundle; with none, a plain search.
     */
    @JvmStatic
    fun create(type: MediaType? = null, itemId: String? = null, mode: Int? = null, sourceType: SourceType? = null): FragmentScreen =
        FragmentScreen("search", false, SearchFragmentFactory(type, itemId, mode, sourceType, null))
}
