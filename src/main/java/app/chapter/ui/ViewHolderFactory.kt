package app.chapter.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import delegates.DelegateViewHolder
import app.helpers.ThemeColors
import app.holders.HolderBindAction
import app.ui.binding.LoadingBinding
import app.ui.binding.TextViewBinding
import ru.zenvavo.ui.reader.widgets.ReaderPageLayout

/**
 * What p1 must be depends on type: a ViewGroup for most types (its LayoutInflater is returned), a
 * DelegateViewHolder for 5 and 12, and a View for 10. Any other argument type, or null, makes the
 * cast throw.
 */
class ViewHolderFactory(private val type: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (type) {
            0 -> LayoutInflater.from((p1 as ViewGroup).context)
            1 -> LayoutInflater.from((p1 as ViewGroup).context)
            2 -> LayoutInflater.from((p1 as ViewGroup).context)
            3 -> LayoutInflater.from((p1 as ViewGroup).context)
            4 -> LayoutInflater.from((p1 as ViewGroup).context)
            5 -> {
                val viewHolder = p1 as DelegateViewHolder
                (viewHolder.binding as LoadingBinding).apply {
                    // The height is forced to WRAP_CONTENT so the row takes its content's height
                    // instead of the height the inflated layout declared.
                    root.updateLayoutParams {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    // Only the bottom padding is replaced; left, top and right keep their inflated
                    // values.
                    val bottomPadding = android.support.v4.media.session.a_2.u(52)
                    root.setPadding(
                        root.paddingLeft,
                        root.paddingTop,
                        root.paddingRight,
                        bottomPadding
                    )
                    root.setBackgroundColor(
                        ThemeColors.resolveColor(viewHolder.context, 2130968875)
                    )
                }
                viewHolder.bind(HolderBindAction(viewHolder, 23))
            }

            6 -> LayoutInflater.from((p1 as ViewGroup).context)
            7 -> LayoutInflater.from((p1 as ViewGroup).context)
            8 -> LayoutInflater.from((p1 as ViewGroup).context)
            9 -> LayoutInflater.from((p1 as ViewGroup).context)
            10 -> {
                val view = p1 as View
                view is ReaderPageLayout
            }

            11 -> LayoutInflater.from((p1 as ViewGroup).context)
            12 -> {
                val viewHolder = p1 as DelegateViewHolder
                (viewHolder.binding as TextViewBinding).apply {
                    contentText.gravity = android.view.Gravity.CENTER_HORIZONTAL
                    contentText.textSize = 13f

                    val topPadding = android.support.v4.media.session.a_2.u(49)
                    val bottomPadding = android.support.v4.media.session.a_2.u(49)
                    val horizontalMargin = android.support.v4.media.session.a_2.u(16)
                    // horizontalMargin is applied as left and right padding, not as a margin, so
                    // the background colour also fills that space.
                    root.setPadding(horizontalMargin, topPadding, horizontalMargin, bottomPadding)
                    root.setBackgroundColor(
                        ThemeColors.resolveColor(viewHolder.context, 2130968875)
                    )
                }
                viewHolder.bind(HolderBindAction(viewHolder, 25))
            }

            13 -> LayoutInflater.from((p1 as ViewGroup).context)
            else -> LayoutInflater.from((p1 as ViewGroup).context)
        }
    }

    companion object {
        @JvmField
        val viewFactory0 = ViewHolderFactory(0)
        @JvmField
        val viewFactory1 = ViewHolderFactory(1)
        @JvmField
        val viewFactory2 = ViewHolderFactory(2)
        @JvmField
        val viewFactory3 = ViewHolderFactory(3)
        @JvmField
        val viewFactory4 = ViewHolderFactory(4)
        @JvmField
        val viewFactory5 = ViewHolderFactory(5)
        @JvmField
        val viewFactory6 = ViewHolderFactory(6)
        @JvmField
        val viewFactory7 = ViewHolderFactory(7)
        @JvmField
        val viewFactory8 = ViewHolderFactory(8)
        @JvmField
        val viewFactory9 = ViewHolderFactory(9)
        @JvmField
        val viewFactory10 = ViewHolderFactory(10)
        @JvmField
        val viewFactory11 = ViewHolderFactory(11)
        @JvmField
        val viewFactory12 = ViewHolderFactory(12)
        @JvmField
        val viewFactory13 = ViewHolderFactory(13)
        @JvmField
        val viewFactory14 = ViewHolderFactory(14)
    }
}
