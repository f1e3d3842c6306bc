/*
 * Builds a SearchFragment whose arguments hold only the non-null options, each under its own key.
 * With every option null the fragment gets an empty Bundle.
 */
package app.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.ui.search.MediaType
import app.ui.search.SearchFragment
import com.github.terrakok.cicerone.androidx.Creator as FragmentCreator
import ru.zenvavo.client.source.SourceType

class SearchFragmentFactory(
    val searchType: MediaType?,
    val resultKey: String?,
    val mode: Int?,
    val sourceType: SourceType?,
    val headerTitleId: Int?
) : FragmentCreator<FragmentFactory, Fragment> {

    override fun create(argument: FragmentFactory): Fragment {
        val bundle = Bundle()
        if (searchType != null) {
            // The media type and source type are stored as Serializable values and have to be read
            // back with the same keys.
            bundle.putSerializable("searchType", searchType)
        }
        if (resultKey != null) {
            bundle.putString("resultKey", resultKey)
        }
        if (mode != null) {
            bundle.putInt("mode", mode)
        }
        if (sourceType != null) {
            bundle.putSerializable("sourceType", sourceType)
        }
        if (headerTitleId != null) {
            bundle.putInt("headerTitleId", headerTitleId)
        }
        val fragment: Fragment = SearchFragment()
        fragment.arguments = bundle
        return fragment
    }
}
