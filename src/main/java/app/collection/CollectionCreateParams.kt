package app.collection

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.attachment.CollectionEditFragment
import com.github.terrakok.cicerone.androidx.Creator

/**
 * Creates the collection editor: a new collection when [collectionId] is null, else that one;
 * [actionType] and [sourceId] go to its view model as they are (null ones are left out).
 */
class CollectionCreateParams(
    val collectionId: Long?,
    val actionType: Int,
    val sourceId: String?
) : Creator<FragmentFactory, Fragment> {

    override fun create(argument: FragmentFactory): Fragment {
        val bundle = Bundle()
        if (collectionId != null) {
            bundle.putLong("collectionId", collectionId)
        }
        bundle.putInt("actionType", actionType)
        if (sourceId != null) {
            bundle.putString("sourceId", sourceId)
        }
        return CollectionEditFragment().apply { arguments = bundle }
    }
}
