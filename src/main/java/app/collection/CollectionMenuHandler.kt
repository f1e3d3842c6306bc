/*
 * Serves as a one-argument callback that writes a result back into the shared ExtendedCollection
 * and then redraws it through the owning CollectionFragment, so the collection object and the
 * fragment's views stay in step.
 */
package app.collection

import app.extensions.FragmentExtensions
import kotlin.jvm.internal.Lambda
import ru.zenvavo.client.model.collection.ExtendedCollection
import ru.zenvavo.client.model.media.VoteData

// Action 0 applies the hidden state and rating picked for the collection,
// every other action applies the updated votes.
class CollectionMenuHandler(
    val action: Int,
    val fragment: CollectionFragment,
    val collection: ExtendedCollection
) : Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                // The value must be a Pair of a Boolean and a Number, or the casts throw
                // ClassCastException.
                val pair = value as Pair<*, *>
                val isHidden = pair.first as Boolean
                collection.isHidden = isHidden
                collection.rating = (pair.second as Number).toInt()
                fragment.bindCollection(collection)
                val user = fragment.viewModel.authManager.currentUser
                if (user != null) {
                    // The event is posted only for a signed-in user, under that user's id; its
                    // pair carries 1 when the collection is now hidden and 3 otherwise.
                    FragmentExtensions.postEvent(
                        fragment.requireContext(),
                        "user_collection_" + user.id,
                        Pair(if (collection.isHidden) 1 else 3, collection),
                        12
                    )
                }
            }
            // Action 1 and every unlisted action take this same path.
            1 -> {
                val data = value as VoteData
                collection.votes = data
                fragment.bindVotes(data)
            }
            else -> {
                val data = value as VoteData
                collection.votes = data
                fragment.bindVotes(data)
            }
        }
    }
}
