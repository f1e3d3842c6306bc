package app.fragment

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.tabs.TabsFragment
import app.ui.search.MediaType
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.zenvavo.client.source.SourceType
import com.github.terrakok.cicerone.androidx.Creator

object PreviewRequestFactory {

    /** One bottom tab: [creator] builds the tab's container fragment. */
    class SearchConfig(val creator: Creator<FragmentFactory, Fragment>)

    /** The tab named [name]: a TabsFragment that keeps its own Cicerone stack under that name. */
    @JvmStatic
    fun createTab(name: String): SearchConfig =
        SearchConfig { TabsFragment().apply { arguments = bundleOf("tcf_extra_name" to name) } }

    /** The search for a [type] of the [sourceType] site whose pick comes back under the result key [itemId]. */
    @JvmStatic
    fun create(type: MediaType, itemId: String, sourceType: SourceType): FragmentScreen =
        FragmentScreen("search_$itemId", false, SearchFragmentFactory(type, itemId, null, sourceType, null))
}
