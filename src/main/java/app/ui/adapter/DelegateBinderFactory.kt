/*
 * Picks one of three behaviours for list-row delegates by an integer kind fixed at construction.
 * For the inflater kinds it takes a parent ViewGroup and returns a LayoutInflater for that
 * parent's context. For kinds 1, 12, 19 and every other unlisted kind it takes a view holder and
 * styles or binds its row. Kinds 14 and 16 do nothing. Shared instances live in the companion, and
 * the argument must match what the kind expects, or a cast throws.
 */
package app.ui.adapter

import android.content.res.ColorStateList
import android.support.v4.media.session.a_2
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapters.BindingAction
import app.helpers.ThemeColors
import app.html.spans.HtmlRenderer
import app.richtext.RichTextFormatter
import app.ui.binding.TextViewBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import kotlin.jvm.internal.Lambda

/**
 * Each instance is a one-argument function whose branch is chosen only by kind; arity goes to
 * Lambda, and every companion instance passes 1.
 */
class DelegateBinderFactory(
    arity: Int,
    private val kind: Int
) : Lambda<Any>(arity),
    Function1<Any?, Any> {
    /**
     * Only the inflater kinds return a real value; every other branch falls through to the final
     * return of Unit.
     */
    override fun invoke(argument: Any?): Any {

        when (kind) {
            // The argument must be a ViewGroup here; the inflater comes from the parent's context,
            // so rows inflate with that context's theme.
            0, 2, 3, 4, 6, 7, 8, 9, 10, 11, 13, 15, 17, 18, 20 ->
                return LayoutInflater.from((argument as ViewGroup).context)

            1 -> {
                val holder = argument as AdapterDelegateViewBindingViewHolder<*, *>
                // Code inside bind runs each time the holder gets an item; code outside it in
                // these branches runs once, when the holder is set up.
                holder.bind(BindingAction(holder, 9))
            }

            // Kind 5 (the collection page's formatted description) waits in
            // DelegateBinderFactoryPending.kt: FormattedTextBinder exists in no file under that name and
            // RichTextFormatter has no allowQuotes.
            5 -> throw IllegalStateException("kind $kind")

            12 -> {
                val holder = argument as AdapterDelegateViewBindingViewHolder<*, *>
                val root: View = (holder.binding as TextViewBinding).rootText

                // Only top and bottom padding change; left and right are read back from the view,
                // so the layout's own horizontal padding stays.
                root.setPadding(
                    /* left = */ root.paddingLeft,
                    /* top = */ a_2.u(66),
                    /* right = */ root.paddingRight,
                    /* bottom = */ a_2.u(66)
                )
                holder.bind(BindingAction(holder, 14))
            }

            // No setup for these kinds; invoke just returns Unit.
            14, 16 -> Unit

            19 -> {
                val holder = argument as AdapterDelegateViewBindingViewHolder<*, *>
                val binding = holder.binding as TextViewBinding

                // Throws ClassCastException if the parent does not give MarginLayoutParams. The
                // object is mutated and then assigned back, because changing its fields alone does
                // not make the view lay out again.
                val layoutParams = binding.rootText.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.marginStart = a_2.u(6)
                layoutParams.marginEnd = a_2.u(6)
                layoutParams.topMargin = a_2.u(12)
                layoutParams.bottomMargin = a_2.u(6)
                binding.rootText.layoutParams = layoutParams

                binding.rootText.background = androidx.appcompat.content.res.AppCompatResources.getDrawable(holder.context, 2131230911)
                // withAlpha(25) keeps 25 of 255 alpha, about 10% opacity, so the background is a
                // faint tint of the same theme colour the text uses at full strength.
                binding.rootText.backgroundTintList =
                    ColorStateList.valueOf(ThemeColors.resolveColor(binding.rootText.context, 2130969727))
                        .withAlpha(25)
                binding.rootText.setPadding(a_2.u(12), a_2.u(6), a_2.u(12), a_2.u(6))
                // setTextSize(float) takes scaled pixels, so this is 12sp.
                binding.rootText.setTextSize(12f)
                binding.rootText.gravity = Gravity.CENTER_VERTICAL
                // The notice text below does not depend on the item, so this kind sets it once at
                // setup and registers no bind block.
                binding.rootText.setTextColor(ThemeColors.resolveColor(binding.rootText.context, 2130969727))
                // Notice that all collections will be deleted before the release
                binding.rootText.text = HtmlRenderer(
                    binding.rootText.context,
                    false
                ).fromHtml(
                    "<strong>\u0412\u041d\u0418\u041c\u0410\u041d\u0418\u0415!</strong> \u0412\u0441\u0435 \u043a\u043e\u043b\u043b\u0435\u043a\u0446\u0438\u0438 \u0431\u0443\u0434\u0443\u0442 \u0443\u0434\u0430\u043b\u0435\u043d\u044b \u043f\u0435\u0440\u0435\u0434 \u0440\u0435\u043b\u0438\u0437\u043e\u043c. \u041f\u043e\u044d\u0442\u043e\u043c\u0443 \u043d\u0435 \u0437\u0430\u0431\u0443\u0434\u044c\u0442\u0435 \u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u0438\u0445 \u043d\u0430 \u0441\u0432\u043e\u0451\u043c \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0435. "
                )

            }

            else -> {
                // Reached by kind 21 and any unlisted kind. It differs from kind 19 in its colour
                // attribute, horizontal-only margins and taller padding, and it takes its text
                // from a string resource once at setup.
                val holder = argument as AdapterDelegateViewBindingViewHolder<*, *>
                val binding = holder.binding as TextViewBinding

                val layoutParams = binding.rootText.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.marginStart = a_2.u(12)
                layoutParams.marginEnd = a_2.u(12)
                binding.rootText.layoutParams = layoutParams

                binding.rootText.background = androidx.appcompat.content.res.AppCompatResources.getDrawable(holder.context, 2131230911)
                binding.rootText.backgroundTintList =
                    ColorStateList.valueOf(ThemeColors.resolveColor(binding.rootText.context, 2130968720))
                        .withAlpha(25)
                binding.rootText.setPadding(a_2.u(12), a_2.u(14), a_2.u(12), a_2.u(14))
                binding.rootText.setTextColor(ThemeColors.resolveColor(binding.rootText.context, 2130968720))
                binding.rootText.text = holder.getString(2131951853)
            }
        }

        return Unit
    }

    /**
     * Holds one shared instance for each kind from 0 to 21. Only the number picks the behaviour,
     * so changing a kind changes what the field does whatever its name.
     */
    companion object {
        val plainDelegate = DelegateBinderFactory(1, 0)
        val promptDelegate = DelegateBinderFactory(1, 1)
        val parentDelegate = DelegateBinderFactory(1, 2)
        val mediaDelegate = DelegateBinderFactory(1, 3)
        val personDelegate = DelegateBinderFactory(1, 4)
        val spacerDelegate = DelegateBinderFactory(1, 5)
        val labelDelegate = DelegateBinderFactory(1, 6)
        val sectionDelegate = DelegateBinderFactory(1, 7)
        val emptyDelegate = DelegateBinderFactory(1, 8)
        val headerDelegate = DelegateBinderFactory(1, 9)
        val footerDelegate = DelegateBinderFactory(1, 10)
        val loadingDelegate = DelegateBinderFactory(1, 11)
        val paddedDelegate = DelegateBinderFactory(1, 12)
        val detailDelegate = DelegateBinderFactory(1, 13)
        val captionDelegate = DelegateBinderFactory(1, 14)
        val iconDelegate = DelegateBinderFactory(1, 15)
        val buttonDelegate = DelegateBinderFactory(1, 16)
        val dividerDelegate = DelegateBinderFactory(1, 17)
        val counterDelegate = DelegateBinderFactory(1, 18)
        val noticeDelegate = DelegateBinderFactory(1, 19)
        val infoDelegate = DelegateBinderFactory(1, 20)
        val errorDelegate = DelegateBinderFactory(1, 21)
    }
}
