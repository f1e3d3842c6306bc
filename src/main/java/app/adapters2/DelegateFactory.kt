/*
 * Supplies small callbacks for adapter delegates, selected by kind. Most kinds accept a ViewGroup
 * and return a LayoutInflater built from its context. Kind 6 writes into a MediaArgs bundle, kind
 * 8 sets up a new holder and registers its bind action, and kind 16 accepts a holder and does
 * nothing. Results are Any?, and an argument of the wrong type fails at the cast with a
 * ClassCastException.
 */
package app.adapters2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.comments4.MediaArgs
import app.download.ui.BindingAction
import app.helpers.ThemeColors
import app.ui.binding.ImageTextItemBinding2

/**
 * kind is not validated: an unlisted value such as 17, used by noopFactory, takes the else branch
 * and so returns an inflater rather than Unit.
 */
class DelegateFactory(private val kind: Int) : Function1<Any, Any?> {

    override fun invoke(arg: Any): Any? {
        return when (kind) {
        0 -> {
            arg as ViewGroup
            // Each call looks up a LayoutInflater afresh. Kinds 0 to 5, 7, 9 to 15 and the else
            // branch all share this body.
            LayoutInflater.from(arg.context)
        }

        1 -> {
            arg as ViewGroup
            LayoutInflater.from(arg.context)
        }

        2 -> {
            arg as ViewGroup
            LayoutInflater.from(arg.context)
        }

        3 -> {
            arg as ViewGroup
            LayoutInflater.from(arg.context)
        }

        4 -> {
            arg as ViewGroup
            LayoutInflater.from(arg.context)
        }

        5 -> {
            arg as ViewGroup
            LayoutInflater.from(arg.context)
        }

        6 -> {
            arg as MediaArgs
            // Edits the bundle in place and returns Unit. ClickHandler passes this instance, as
            // tabOpenFactory, to loadPreview for continue rows with more than one chapter.
            arg.args.putInt("tab", 1)
            Unit
        }

        7 -> {
            arg as ViewGroup
            LayoutInflater.from(arg.context)
        }

        // Hides the more icon and paints the root with a theme color, then hands BindingAction
        // kind 22 to bind. The binding must be an ImageTextItemBinding2, or the cast fails.
        8 -> {
            arg as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>
            val context = arg.context
            val binding = arg.binding as ImageTextItemBinding2
            val imageViewMore = binding.icon
            imageViewMore.setVisibility(View.GONE)
            val backgroundColor = ThemeColors.resolveColor(context, 2130968875)
            val root = binding.rootView
            root.setBackgroundColor(backgroundColor)
            val bindAction = BindingAction(arg, 22)
            arg.bind(bindAction)
            Unit
        }

        9 -> {
            arg as ViewGroup
            LayoutInflater.from(arg.context)
        }

        10 -> {
            arg as ViewGroup
            LayoutInflater.from(arg.context)
        }

        11 -> {
            arg as ViewGroup
            LayoutInflater.from(arg.context)
        }

        12 -> {
            arg as ViewGroup
            LayoutInflater.from(arg.context)
        }

        13 -> {
            arg as ViewGroup
            LayoutInflater.from(arg.context)
        }

        14 -> {
            arg as ViewGroup
            LayoutInflater.from(arg.context)
        }

        15 -> {
            arg as ViewGroup
            LayoutInflater.from(arg.context)
        }

        16 -> {
            arg as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>
            // Only the cast runs, so a non-holder argument still throws.
            Unit
        }

        else -> {
            arg as ViewGroup
            LayoutInflater.from(arg.context)
        }

    }
}

companion object {

val bannerFactory = DelegateFactory(4)

val chipFactory = DelegateFactory(7)

val dividerFactory = DelegateFactory(14)

val emptyFactory = DelegateFactory(0)

val emptyStateFactory = DelegateFactory(11)

val errorFactory = DelegateFactory(10)

val footerFactory = DelegateFactory(3)

val gridFactory = DelegateFactory(12)

val headerFactory = DelegateFactory(2)

val listFactory = DelegateFactory(13)

val loadingFactory = DelegateFactory(9)

val moreFactory = DelegateFactory(8)

val noopFactory = DelegateFactory(17)

val placeholderFactory = DelegateFactory(1)

val sectionFactory = DelegateFactory(5)

val spacerFactory = DelegateFactory(15)

val tabOpenFactory = DelegateFactory(6)

val userFactory = DelegateFactory(16)
}
}
