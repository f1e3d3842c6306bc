package app.dialogs

import androidx.lifecycle.viewModelScope
import app.reader.MediaFragment
import app.reader.deleteCommentAndRemove
import kotlinx.coroutines.launch
import ru.zenvavo.client.model.comment.Comment

/**
 * A confirmed action on a comment of a user's comments list: its delete button's confirmation
 * (CommentClickListener, [kind] 2) deletes [comment] through the list's view model, which drops it
 * from the list once the server has.
 */
class FragmentCommentAction(private val fragment: MediaFragment, private val kind: Int, private val comment: Comment) : () -> Unit {
    override fun invoke() {
        val viewModel = fragment.viewModel
        viewModel.viewModelScope.launch { viewModel.deleteCommentAndRemove(comment) }
    }
}
