/*
 * Handles clicks on search result rows, with index picking the action: opening or returning a
 * person, team, media entry or user, removing a saved media entry, or toggling a show-more row.
 * Each branch reads the holder's current item at click time and casts it to the search item type
 * it expects. When the view model's query is non-null, the chosen object goes back through the
 * router's sendResult with query, and the screen exits. Otherwise a new screen opens under a
 * string key built from the object. Mode 2 makes person and media clicks select the item instead.
 */
package app.ui.delegates3

import app.navigation.router
import kotlinx.coroutines.Dispatchers
import android.view.View
import app.ui.dispatch.CaseDispatcher
import app.ui.search.saveSearchItem
import app.ui.search.removeSearchItem
import app.ui.search.SearchFragment
import app.fragment.UserFragmentFactory
import screen.ValueListener as CommentFormRequest
import app.appbar.AppBarUtils
import delegates.DelegateViewHolder
import search.PersonItem
import search.TeamSearchItem
import search.SearchMediaItem
import search.UserSearchItem
import search.ShowMoreItem
import app.ui.binding.ButtonBinding2
import app.coroutines.launchIn

class ItemClickListener(
    private val callback: SearchFragment,
    private val holder: DelegateViewHolder,
    private val index: Int
) : View.OnClickListener {
    /**
     * The secondary constructor fixes index 5, which falls into the else branch; its parameter
     * order is swapped relative to the primary constructor.
     */
    constructor(holder: DelegateViewHolder, callback: SearchFragment) : this(callback, holder, 5)

    override fun onClick(view: View) {
        when (this.index) {
            0 -> {
                val callback = this.callback
                val item = this.holder.item as PersonItem
                val person = item.person
                // Mode is checked before query, so in mode 2 a pending result request goes
                // unanswered and the person is only selected.
                if (callback.viewModel.mode == 2) {
                    callback.viewModel.selectItem(person)
                } else if (callback.viewModel.query != null) {
                    // The result is sent before exit(), so this screen closes only after handing
                    // back the person.
                    callback.router().sendResult(callback.viewModel.query!!, person)
                    callback.router().exit()
                } else {
                    val navigator = callback.router()
                    // Given model M and slugUrl S, the key is "person_M_S", so two people with
                    // equal model and slug produce the same key.
                    val key = "person_" + person.model + "_" + person.slugUrl
                    val caseDispatcher = CaseDispatcher(person, 19, null)
                    navigator.navigateTo(CommentFormRequest(key, caseDispatcher, false))
                }
                return
            }
            1 -> {
                val callback = this.callback
                val item = this.holder.item
                val team = (item as TeamSearchItem).team
                // Teams have no mode check; only query decides between returning a result and
                // opening a screen.
                if (callback.viewModel.query != null) {
                    callback.router().sendResult(callback.viewModel.query!!, team)
                    callback.router().exit()
                } else {
                    val navigator = callback.router()
                    // The key uses only team.id; for example, id 42 gives "team_42".
                    val key = "team_" + team.id
                    val caseDispatcher = CaseDispatcher(team, 18, null)
                    navigator.navigateTo(CommentFormRequest(key, caseDispatcher, false))
                }
                return
            }
            2 -> {
                val callback = this.callback
                val item = this.holder.item as SearchMediaItem
                if (callback.viewModel.mode == 2) {
                    callback.viewModel.selectItem(item.media)
                } else {
                    val viewModel = callback.viewModel
                    // The save is passed to launchIn with Dispatchers.IO before any navigation.
                    // Selecting in mode 2 skips it.
                    viewModel.launchIn(Dispatchers.IO) { viewModel.saveSearchItem(item) }
                    if (callback.viewModel.query != null) {
                        callback.router().sendResult(callback.viewModel.query!!, item.media)
                        callback.router().exit()
                    } else {
                        val navigator = callback.router()
                        // The key comes from AppBarUtils.buildPath, given the media timestamp and
                        // the "preview_" argument.
                        val key = AppBarUtils.buildPath(item.media.timestamp, "preview_")
                        val caseDispatcher = CaseDispatcher(item.media, 16, null)
                        navigator.navigateTo(CommentFormRequest(key, caseDispatcher, false))
                    }
                }
                return
            }
            3 -> {
                val callback = this.callback
                val media = (this.holder.item as SearchMediaItem).media
                val viewModel = callback.viewModel
                // The card's inner button only removes the saved entry; it checks neither mode nor
                // query and does not navigate.
                viewModel.launchIn(Dispatchers.IO) { viewModel.removeSearchItem(media) }
                return
            }
            4 -> {
                val callback = this.callback
                val item = this.holder.item
                val user = (item as UserSearchItem).user
                if (callback.viewModel.query != null) {
                    callback.router().sendResult(callback.viewModel.query!!, user)
                    callback.router().exit()
                } else {
                    val navigator = callback.router()
                    val key = "profile_" + user.id
                    // Users open through UserFragmentFactory rather than CaseDispatcher, and this
                    // type has no mode check.
                    val factory = UserFragmentFactory(user, 2)
                    navigator.navigateTo(CommentFormRequest(key, factory, false))
                }
                return
            }
            else -> {
                // Toggles the show-more item and updates its button text
                val holder = this.holder
                val callback = this.callback
                val item = holder.item as ShowMoreItem
                var expanded = item.expanded
                expanded = !expanded
                // The flipped flag is written back to the item, so the state is kept when this
                // holder is bound again.
                item.expanded = expanded
                val isExpanded = item.expanded
                val binding = holder.binding
                val button = (binding as ButtonBinding2).button
                // Example: with total 7 and the row collapsed, the button shows the show-more
                // label ending in 7. Expanding switches it to the collapse label and calls
                // setItemSelected(item.shown, true).
                if (isExpanded) {
                    button.setText("скрыть")
                    callback.setItemSelected(item.shown, true)
                    return
                } else {
                    button.setText("+ показать еще " + item.total)
                    callback.setItemSelected(item.shown, false)
                    return
                }
            }
        }
    }
}
