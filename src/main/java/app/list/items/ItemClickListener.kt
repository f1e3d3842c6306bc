package app.list.items

import android.view.View

import app.favorites.ui.FavouritesFragment
import app.navigation.FragmentExtensions
import app.screens.CommentFormRequest
import app.team.TeamPageData

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class ItemClickListener(
    private val callback: FavouritesFragment,
    private val binding: AdapterDelegateViewBindingViewHolder<*, *>,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Kinds 0–5 alternate between adding a shortcut (even) and opening the remove dialog
        // (odd). Kind 6 opens the team page, and any other kind removes a team.
        when (kind) {
            0 -> {
                // binding.g() must hold the item type matching this kind, or the cast throws.
                val item = binding.g() as PersonItem
                callback.addPersonShortcut(item.person)
            }

            1 -> {
                val item = binding.g() as PersonItem
                callback.showRemoveDialog(item.person.model, item.person.name, item.id)
            }

            2 -> {
                val item = binding.g() as PersonListItem
                callback.addPersonShortcut(item.person)
            }

            3 -> {
                val item = binding.g() as PersonListItem
                callback.showRemoveDialog(item.person.model, item.person.name, item.id)
            }

            4 -> {
                val item = binding.g() as PersonCardItem
                callback.addPersonShortcut(item.person)
            }

            5 -> {
                val item = binding.g() as PersonCardItem
                callback.showRemoveDialog(item.person.model, item.person.name, item.id)
            }

            6 -> {
                val item = binding.g() as TeamItem
                val team = item.team
                FragmentExtensions.router(callback).e(
                    CommentFormRequest(
                        "team_${team.id}",
                        TeamPageData(team, 18, null),
                        false,
                    )
                )
            }

            else -> {
                val item = binding.g() as TeamItem
                // Teams pass the fixed model "team" where person items pass their own model.
                callback.showRemoveDialog("team", item.team.name, item.id)
            }
        }
    }
}
