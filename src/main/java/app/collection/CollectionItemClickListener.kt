/*
 * Routes clicks on the vote and author views by action code. Code 0 shows the formatted vote count
 * in a dropdown under textViewVotes, 1 opens the owner's profile, 2 submits a vote, and 3 or any
 * other value loads votes with argument 1 or 0. Each listener keeps the collection it was built
 * with, which is the snapshot from the emission that wired it.
 */
package app.collection

import android.support.v4.media.session.a_2.u
import android.view.View
import app.fragment.UserFragmentFactory
import app.navigation.router
import screen.ValueListener as CommentFormRequest
import app.ui.binding.CollectionBinding
import app.viewmodel.launchJob
import com.bumptech.glide.p
import kotlinx.coroutines.Dispatchers
import ru.zenvavo.client.model.collection.ExtendedCollection

class CollectionItemClickListener(val action: Int, val fragment: CollectionFragment, val collection: ExtendedCollection) : View.OnClickListener {

	override fun onClick(view: View) {
		when (action) {
			0 -> {
				// Throws if the collection carries no vote data.
				val vote = collection.vote!!
				val popup = fragment.requireContext()
					.p(vote.formatVotes(), 0.0f, fragment)
				popup.showAsDropDown((fragment.binding as CollectionBinding).textViewVotes,
					-u(8), u(14))
			}
			1 -> fragment.router().navigateTo(
				CommentFormRequest("profile_${collection.owner.id}",
					UserFragmentFactory(collection.owner, 2), false))
			2 -> {
				val viewModel = fragment.viewModel
				val callback = VoteCallback(0, fragment, collection)
				val job = viewModel.voteJob
				// Start a new request only when none is running
				if (job == null || !job.isActive) {
					// Storing the job in voteJob makes later clicks see it active and ignore them
					// until it finishes.
					viewModel.voteJob = viewModel.launchJob(viewModel.errorHandler, Dispatchers.Default,
						VoteCoroutine(viewModel, callback, null))
				}
			}
			3 -> fragment.viewModel.loadVotes(1, VoteCallback(1, fragment, collection))
			else -> fragment.viewModel.loadVotes(0, VoteCallback(2, fragment, collection))
		}
	}
}
