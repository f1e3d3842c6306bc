/*
 * One collector class serves three flows, picked by classId, and each emit touches the fragment's
 * views directly on the collecting coroutine. Events show a toast or post ignore results; a
 * non-null review fills the FragmentReviewBinding and rebinds its click listeners; anything else
 * goes to the list adapter.
 */
package app.comment

import app.adapters2.ContentAdapter as ListAdapter
import android.content.res.ColorStateList
import android.view.View
import app.helpers.ThemeColors
import app.ignore.IgnoreEvent
import app.media.util.MediaUtils
import databinding.FragmentReviewBinding
import app.events.UiEvent
import app.extensions.FragmentExtensions
import app.image.ImageLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.review.ExtendedReview
import ru.zenvavo.feature.main.ui.MainActivity
import app.appbar.AppBarUtils

/*
Handles the values of the fragment's flows:
classId 0 = UI events, classId 1 = the shown review, any other classId = the list items.
*/
class StateCollector(
  scope: CoroutineScope,
  val fragment: CommentFragment,
  val classId: Int
) : FlowCollector<Any?> {

  override suspend fun emit(value: Any?) {
    when (classId) {
      0 -> {
        // A null event, or one that is neither a Toast nor an IgnoreEvent, is dropped.
        val event = value as UiEvent?
        if (event is Toast) {
          MediaUtils.showToast(fragment, event, android.support.v4.media.session.a_2.s(58.0f), 2)
        } else if (event is IgnoreEvent && fragment.requireActivity() is MainActivity) {
          // Only with a MainActivity host: posts the whole event under "ignore_list", then
          // event.ignore under a key built from the user id and "profile_"; event.ignore must be
          // non-null or the !! throws.
          FragmentExtensions.postResult(fragment.requireActivity(), "ignore_list", event, -1)
          val activity = fragment.requireActivity()
          val key = AppBarUtils.buildPath(event.user.id, "profile_")
          val ignore = event.ignore!!
          FragmentExtensions.postResult(activity, key, ignore, -1)
        }
      }
      1 -> {
        // A null review is skipped, so the views keep the previous review.
        val review = value as ExtendedReview?
        if (review != null) {
          // The !! throws if the fragment has no binding at this moment.
          val binding = fragment.binding!! as FragmentReviewBinding
          val media = review.media
          val textViewMediaName = binding.textViewMediaName
          textViewMediaName.text = media.name
          val user = review.user
          val textViewUsername = binding.textViewUsername
          textViewUsername.text = user.username
          binding.textViewDate.text = androidx.appcompat.app.a_2.F(review.createdAt)
          binding.textViewStatus.text = review.status.second
          val type = review.type
          binding.textViewType.text = type.second
          // Only the author may edit the review; everyone else may report it.
          val currentUser = fragment.viewModel.authManager.authUser
          // With no signed-in user isOwner is false and Report shows; e.g. authUser id 5 and
          // author id 5 show Edit and hide Report.
          val isOwner = currentUser != null && user.id == currentUser.id
          binding.buttonEdit.visibility = if (isOwner) View.VISIBLE else View.GONE
          binding.buttonReport.visibility = if (!isOwner) View.VISIBLE else View.GONE
          fragment.bindVote(review.vote)
          binding.textViewLikes.text = review.vote.upVotes.toString()
          binding.textViewDislikes.text = review.vote.downVotes.toString()
          val typeKey = type.first
          // Any key other than "positive" or "negative" gets the third icon and tint.
          val icon = when (typeKey) {
            "positive" -> 2131231058
            "negative" -> 2131231056
            else -> 2131231057
          }
          val imageViewType = binding.imageViewType
          imageViewType.setImageResource(icon)
          imageViewType.imageTintList = ColorStateList.valueOf(
            ThemeColors.resolveColor(
              fragment.requireContext(),
              when (typeKey) {
                "positive" -> 2130969231
                "negative" -> 2130969727
                else -> 2130969962
              }
            )
          )
          val imageViewBackground = binding.imageViewBackground
          // When backdropUrl is null, media.imageUrl is loaded instead.
          ImageLoader.load(imageViewBackground, review.backdropUrl ?: media.imageUrl, 2131231339)
          // Listeners are set again on each emission, replacing the old ones, so clicks refer to
          // the latest review; each gets its own code (2, 3, 0, 1).
          textViewUsername.setOnClickListener(ReviewClickListener(2, fragment, review))
          textViewMediaName.setOnClickListener(ReviewClickListener(3, fragment, review))
          binding.buttonLike.setOnClickListener(ReviewClickListener(0, fragment, review))
          binding.buttonDislike.setOnClickListener(ReviewClickListener(1, fragment, review))
        }
      }
      else -> {
        // A null list stays null and goes straight to submitList; the cast needs the ListAdapter
        // that ServicesFactory builds for classId 0.
        val list = value as List<Any>?
        (fragment.listAdapter.value as ListAdapter).submitList(list)
      }
    }
  }
}
