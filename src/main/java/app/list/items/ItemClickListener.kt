/*
 * Handles a click on a favourites row by casting the holder's current item to the class fixed by
 * kind and calling FavouritesFragment. Kinds 0, 2 and 4 add a shortcut for the person, kinds 1, 3
 * and 5 open its remove dialog, kind 6 opens the team's screen through the fragment's router, and
 * any other kind opens the remove dialog for a team. The item is read at click time, so a recycled
 * holder reports what it now shows.
 */
package app.list.items

import android.view.View

import app.favorites.ui.FavouritesFragment
import app.navigation.router
import app.ui.dispatch.CaseDispatcher
import screen.ValueListener

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class ItemClickListener(
    private val callback: FavouritesFragment,
    private val binding: AdapterDelegateViewBindingViewHolder<*, *>,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // binding.item must hold the item type matching this kind, or the cast throws.
                val item = binding.item as PersonItem
                callback.addPersonShortcut(item.person)
            }

            1 -> {
                val item = binding.item as PersonItem
                callback.showRemoveDialog(item.person.model, item.person.name, item.id)
            }

            2 -> {
                val item = binding.item as PersonListItem
                callback.addPersonShortcut(item.person)
            }

            3 -> {
                val item = binding.item as PersonListItem
                callback.showRemoveDialog(item.person.model, item.person.name, item.id)
            }

            4 -> {
                val item = binding.item as PersonCardItem
                callback.addPersonShortcut(item.person)
            }

            5 -> {
                val item = binding.item as PersonCardItem
                callback.showRemoveDialog(item.person.model, item.person.name, item.id)
            }

            6 -> {
                val item = binding.item as TeamItem
                val team = item.team
                // The screen's first argument is "team_" plus the team id, so team 42 gives
                // "team_42".
                callback.router().navigateTo(
                    ValueListener(
                        "team_${team.id}",
                        CaseDispatcher(team, 18, null),
                        false,
                    )
                )
            }

            else -> {
                val item = binding.item as TeamItem
                // The model argument here is the literal "team", where the person branches pass
                // the person's own model.
                callback.showRemoveDialog("team", item.team.name, item.id)
            }
        }
    }
}
