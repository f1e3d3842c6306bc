package app.core

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.collection.CollectionFragment
import com.github.terrakok.cicerone.androidx.Creator

/**
 * Creates the collection screen for [collectionId] of the source [sourceId]; with [commentId] the
 * screen opens that comment once shown.
 */
class CollectionLinkParams(
    val collectionId: Long,
    val sourceId: String?,
    val commentId: Long?
) : Creator<FragmentFactory, Fragment> {

    override fun create(argument: FragmentFactory): Fragment {
        val bundle = Bundle()
        bundle.putLong("collectionId", collectionId)
        if (sourceId != null) {
            bundle.putString("sourceId", sourceId)
        }
        if (commentId != null) {
            bundle.putLong("commentId", commentId)
        }
        return CollectionFragment().apply { arguments = bundle }
    }
}
