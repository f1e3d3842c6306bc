/*
 * Per-holder setup for three row types. It restyles the progress row and the label row through
 * their bindings and leaves the banner row as inflated.
 */
package O9

import app.adapters.BindingAction
import android.content.res.ColorStateList
import android.support.v4.media.session.a_2
import android.view.ViewGroup
import app.ui.binding.LoadingIndicatorBinding
import app.ui.binding.TextViewBinding
import delegates.DelegateViewHolder
import app.helpers.ThemeColors
import androidx.appcompat.content.res.AppCompatResources

class FriendsLoadingDelegates : Function1<DelegateViewHolder, Unit> {

    override operator fun invoke(holder: DelegateViewHolder) {
        // The cast throws on a holder built with any other binding, so this must run only on
        // holders inflated by ProgressInflaters.
        val binding = holder.binding as LoadingIndicatorBinding
        val root = binding.rootView
        (root.layoutParams as ViewGroup.MarginLayoutParams).run {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            topMargin = a_2.u(40)
            // Assigning the edited params back is what makes the view apply the new height and top
            // margin.
            root.layoutParams = this
        }
        binding.progressIndicator.run {
            indicatorSize = a_2.u(22)
            trackThickness = a_2.u(2)
        }
    }
}

class LabelDelegates : Function1<DelegateViewHolder, Unit> {

    override operator fun invoke(holder: DelegateViewHolder) {
        val binding = holder.binding as TextViewBinding
        val context = holder.context
        binding.rootText.run {
            minHeight = a_2.u(100)
            background = AppCompatResources.getDrawable(context, 2131230912)
            // The tint is resolved from a theme attribute against the holder's context, so it
            // follows the current theme.
            backgroundTintList = ColorStateList.valueOf(ThemeColors.resolveColor(context, 2130968875))
            (layoutParams as ViewGroup.MarginLayoutParams).run {
                topMargin = a_2.u(2)
                bottomMargin = a_2.u(2)
                marginStart = a_2.u(8)
                marginEnd = a_2.u(8)
                // layoutParams here is the TextView's property, because the params object has none
                // of its own.
                layoutParams = this
            }
        }
        // Styling is done first; then a BindingAction with 8 is registered through bind.
        holder.bind(BindingAction(holder, 8))
    }
}

class BannerItemDelegates : Function1<DelegateViewHolder, Unit> {

    override operator fun invoke(holder: DelegateViewHolder) {
        Unit
    }
}
