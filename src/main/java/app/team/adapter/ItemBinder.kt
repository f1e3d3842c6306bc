package app.team.adapter

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.support.v4.media.session.a_2
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter2.ErrorStateItem
import app.ui.adapter2.LabelItem
import app.ui.binding.ButtonLabelBinding
import app.ui.binding.BookItemBinding
import app.ui.binding.EmptyBinding
import app.ui.binding.ExpandedCardBinding
import app.ui.binding.ItemBindingNotify
import app.ui.binding.ItemBindingPeople
import app.ui.binding.ItemBindingRating
import app.ui.binding.LoadingBinding
import app.ui.binding.MaterialCardBinding
import app.ui.binding.TextViewBinding
import app.ui.delegates2.BoundLambda
import app.model2.DelegateBinder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import kotlin.jvm.internal.Lambda
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import np.NPFog
import ru.zenvavo.client.core.GlideModule
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.ui.team.adapter.UpdatedItem
import app.helpers.ThemeColors

/**
 * Binds one list row, picking the branch by kind. The holder's binding and item must have the
 * types cast in that branch, or a ClassCastException is thrown. The argument o is read only by
 * kinds 7, 12, 13, 15 and 16, and the result is always Unit.
 */
class ItemBinder(
    @JvmField val holder: AdapterDelegateViewBindingViewHolder<*, *>,
    @JvmField val kind: Int
) : Lambda<Unit>(1), Function1<Any?, Unit> {

    override fun invoke(o: Any?) {

        when (kind) {
            0 -> {
                val binding = holder.binding as TextViewBinding

                val params = binding.rootText.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = a_2.u(32)

                holder.item as app.team.adapter.LabelItem
                binding.contentText.text = "Здесь пока нет ни одной главы"
            }
            1 -> {
                val view = holder.binding as LoadingBinding

                val progressBar = view.progress
                progressBar.setPadding(
                    progressBar.paddingLeft,
                    a_2.u(36),
                    progressBar.paddingRight,
                    a_2.u(36)
                )
            }
            2 -> {
                val binding = holder.binding as ButtonLabelBinding

                val params2 = binding.rootView.layoutParams
                params2.width = a_2.u(100)
                // -1 is MATCH_PARENT, so the label fills the row height.
                params2.height = -1

                binding.button.visibility = View.GONE

                val remaining = (holder.item as ShowMoreItem).remaining
                val text = holder.getString(2131952502) + " " + remaining

                val label = binding.label
                label.text = text
                label.gravity = Gravity.CENTER
                label.textSize = 12.0f
                // Lines are unlimited so the label text is never cut off.
                label.maxLines = Int.MAX_VALUE
            }
            6 -> {
                val binding = holder.binding as TextViewBinding

                val rootView = binding.rootText
                val params = rootView.layoutParams as RecyclerView.LayoutParams
                // The change only takes effect because the params are set back on the view below.
                params.height = -1
                rootView.layoutParams = params

                val item = holder.item as LabelItem
                rootView.text = item.title
            }
            7 -> {
                // For kind 7, o must be a Boolean. True shows the progress bar and hides the icon,
                // false does the reverse.
                val loadOnRetry = o as Boolean
                val binding = holder.binding as ItemBindingNotify

                val imageView = binding.imageViewNotify
                imageView.setVisibility(if (loadOnRetry) 8 else 0)

                val progressBar = binding.progressBar
                progressBar.setVisibility(if (loadOnRetry) 0 else 8)
            }
        }

        return Unit
    }
}
