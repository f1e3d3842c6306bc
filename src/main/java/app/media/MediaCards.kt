package app.media

import androidx.recyclerview.widget.DiffUtil
import app.images.loadImage
import app.model2.MediaVoteItem
import app.ui.binding.ContentMediaCardBinding
import app.ui.binding.WidgetWorkersCardBinding
import app.ui.presenter.MediaViewCallbacks
import delegates.DelegateViewHolder
import ru.zenvavo.R
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.client.model.team.Team

/**
 * The similar titles' list items: an entry stays the same item while its id (else its title) does,
 * so a changed vote rebinds its row in place.
 */
class MediaDiffCallback : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
        if (oldItem is MediaVoteItem && newItem is MediaVoteItem) (oldItem.mediaId ?: oldItem.media) == (newItem.mediaId ?: newItem.media)
        else oldItem == newItem

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
}

/**
 * A similar title's card: its cover, name, why it is similar and the votes on that; the card opens
 * the title and its buttons vote up or down (the same button again takes the vote back) through
 * [callbacks].
 */
fun DelegateViewHolder.bindMediaCard(callbacks: MediaViewCallbacks) {
    val card = binding as ContentMediaCardBinding
    fun showVotes(item: MediaVoteItem) {
        card.buttonVoteUp.text = (item.vote?.upVotes ?: 0).toString()
        card.buttonVoteDown.text = (item.vote?.downVotes ?: 0).toString()
        card.buttonVoteUp.isChecked = item.vote?.userVote == 1
        card.buttonVoteDown.isChecked = item.vote?.userVote == -1
    }
    fun vote(direction: Int) {
        val item = item as MediaVoteItem
        val id = item.mediaId ?: return
        callbacks.onMediaProgress(id, if (item.vote?.userVote == direction) 0 else direction) { votes ->
            item.vote = votes as VoteData
            if (this.item === item) showVotes(item)
        }
    }
    card.root.setOnClickListener { callbacks.onMediaSelected((item as MediaVoteItem).media) }
    card.buttonVoteUp.setOnClickListener { vote(1) }
    card.buttonVoteDown.setOnClickListener { vote(-1) }
    bind {
        val item = item as MediaVoteItem
        card.imageView.loadImage(item.media.imageUrl, R.drawable.placeholder_cover)
        card.textViewName.text = item.media.name
        card.textViewSubtitle.text = item.subtitle
        showVotes(item)
    }
}

/** A team's card: its avatar and name. */
fun DelegateViewHolder.bindTeamCard() {
    val card = binding as WidgetWorkersCardBinding
    bind {
        val team = item as Team
        card.imageView.loadImage(team.cover ?: "", R.drawable.placeholder_user)
        card.textViewName.text = team.name
    }
}
