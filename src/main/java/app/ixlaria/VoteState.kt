package app.ixlaria

import app.ui.feed.VoteItem
import ru.zenvavo.client.model.media.VoteData

/**
 * What the FAQ article sheet (VoteBottomSheetFragment) shows of IxlaRiaViewModel's article:
 * loading, the loaded article (its votes, the article whose body is rendered, its title), or why
 * it failed to load.
 */
sealed interface VoteState {
    object Loading : VoteState

    class Content(val data: VoteData, val content: VoteItem, val title: String) : VoteState

    class Error(val message: String) : VoteState
}
