/*
 * Binds a person row's subscribe button: subscription picks the card tint, the bell's notify state
 * and the badge's size, and the count and label come from the person's second tag pair.
 */
package app.favourites

import android.content.res.ColorStateList
import android.view.ViewGroup
import app.helpers.ThemeColors
import catalog.model.PersonItem
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import databinding.ItemMediaSubscribeBinding

object FavouriteBadges {
    @JvmStatic
    fun bindFavouriteBadge(holder: AdapterDelegateViewBindingViewHolder<*, *>, favSize: Int) {
        val binding = holder.binding as ItemMediaSubscribeBinding
        val profile = (holder.item as PersonItem).person
        val isAuth = profile.favourite?.isSubscribed == true
        // The card color comes from one of two theme attributes depending on subscription, and is
        // then drawn at alpha 20 out of 255.
        val cardAttr = if (isAuth) 2130969959 else 2130968720
        binding.buttonSubscribe.setCardBackgroundColor(
            ColorStateList.valueOf(ThemeColors.resolveColor(holder.context, cardAttr)).withAlpha(20)
        )
        val badge = binding.iconBell
        badge.setNotify(isAuth)
        val lp = badge.getLayoutParams() as ViewGroup.MarginLayoutParams
        // When not subscribed, each side is favSize less a_2.u(1), and the top margin is the
        // negated a_2.u(2) instead of a_2.u(1).
        lp.width = if (isAuth) favSize else android.support.v4.media.session.a_2.u(1).let { favSize - it }
        lp.height = if (isAuth) favSize else android.support.v4.media.session.a_2.u(1).let { favSize - it }
        lp.topMargin = -if (isAuth) android.support.v4.media.session.a_2.u(1) else android.support.v4.media.session.a_2.u(2)
        badge.setLayoutParams(lp)
        val favData = profile.tags
        if (favData != null) {
            // If the tags hold fewer than two pairs, or are null, the count and label keep their
            // earlier text.
            val stat = favData.getOrNull(1)
            if (stat != null) {
                binding.textCount.setText((stat.first as Number).toInt().toString())
                binding.textLabel.setText(stat.second as CharSequence)
            }
        }
    }
}
