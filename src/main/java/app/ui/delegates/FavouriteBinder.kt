/*
 * Acts on the PersonItem held by a view holder, using the position given at construction. Mode 0
 * takes a Triple and stores its first value as the subscription flag, creating FavouriteData when
 * none exists. It then writes the Triple's third and second values into tags slot 1. Every other
 * mode copies the name and tags slot 0 into EditBinding's texts. Both paths end by redrawing the
 * favourite badge.
 */
package app.ui.delegates

import app.favourites.FavouriteBadges
import app.ui.binding.EditBinding
import catalog.model.PersonItem
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.zenvavo.client.model.FavouriteData

class FavouriteBinder(
    val binding: AdapterDelegateViewBindingViewHolder<*, *>,
    val position: Int,
    val mode: Int
) : Function1<Any?, Unit> {
    override fun invoke(param: Any?) {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val cover = param as Triple<Boolean?, String, Int>
                val holder = binding
                val person = (holder.item as PersonItem).person
                val favourite = person.favourite
                val isSubscribed = cover.first
                // Only an exact true subscribes: Triple(null, "a", 3) stores false, and with two
                // or more tags it sets tags[1] to Pair(3, "a").
                if (favourite == null) {
                    person.favourite = FavouriteData(person.id, person.model, isSubscribed == true, null)
                } else {
                    val favourite2 = person.favourite
                    if (favourite2 != null) {
                        favourite2.isSubscribed = isSubscribed == true
                    }
                }
                val pairs = person.tags
                // Index 1 is written below, so the array needs at least two entries
                if ((pairs?.size ?: 0) >= 2) {
                    val pairs2 = person.tags
                    if (pairs2 != null) {
                        @Suppress("UNCHECKED_CAST")
                        (pairs2 as Array<Pair<Int, String>>)[1] = Pair(cover.third, cover.second)
                    }
                }
                FavouriteBadges.bindFavouriteBadge(holder, position)
            }

            else -> {
                val holder = binding
                val person = (holder.item as PersonItem).person
                val binding = (holder.binding as EditBinding)
                binding.nameText.setText(person.name)
                val pairs = person.tags
                // With tags null or empty, idText and titleText keep whatever text they already
                // had.
                if (pairs != null) {
                    val cover = pairs.getOrNull(0)
                    if (cover != null) {
                        // The first value is read as a Number and shown as a whole number, so 7
                        // shows as "7".
                        binding.idText.setText((cover.first as Number).toInt().toString())
                        binding.titleText.setText(cover.second as CharSequence)
                    }
                }
                FavouriteBadges.bindFavouriteBadge(holder, position)
            }
        }
    }
}
