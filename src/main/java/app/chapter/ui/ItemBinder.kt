/*
 * Fills in list rows after inflation; each instance handles one row kind, chosen by its type and
 * sharing a TaggedWrapper listener. Type 0 styles a TextViewBinding and builds text whose second
 * part carries a LinkSpan, and types 1 and 2 attach click listeners to a button. Any other type
 * throws. The holder's binding must be the class for the type, or the cast fails. bindLoadingState
 * switches a ProgressButtonBinding between idle and busy.
 */
package app.chapter.ui

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.view.Gravity
import androidx.core.view.isGone
import delegates.DelegateViewHolder
import app.compat.TaggedWrapper
import app.feed.delegates.LinkSpan
import app.helpers.ThemeColors
import app.text.links.LinkTouchHandler
import app.ui.binding.FlexButtonBinding
import app.ui.binding.ProgressButtonBinding
import app.ui.binding.SingleButtonBinding
import app.ui.binding.TextViewBinding

class ItemBinder(private val listener: TaggedWrapper, private val type: Int) :
    Function1<DelegateViewHolder, Unit> {
    override fun invoke(holder: DelegateViewHolder) {
        when (type) {
            0 -> {
                with(holder.binding as TextViewBinding) {
                    contentText.gravity = Gravity.CENTER_HORIZONTAL
                    contentText.textSize = 14f

                    val topPadding = android.support.v4.media.session.a_2.u(28)
                    val bottomPadding = android.support.v4.media.session.a_2.u(22)
                    val horizontalMargin = android.support.v4.media.session.a_2.u(28)
                    root.setPadding(horizontalMargin, topPadding, horizontalMargin, bottomPadding)
                    root.setBackgroundColor(
                        ThemeColors.resolveColor(holder.context, 2130968875)
                    )

                    contentText.movementMethod = LinkTouchHandler
                    contentText.setLinkTextColor(
                        ThemeColors.resolveColor(holder.context, android.R.attr.textColorPrimary)
                    )
                    // linkStart is taken after the first string, and the second is added with a
                    // leading space, so the span covers that space too. With "Read" and "more" the
                    // text is "Read more" and the span covers [4, 9). SpannedString keeps an
                    // immutable copy.
                    contentText.text = SpannedString(SpannableStringBuilder().apply {
                        append(holder.getString(2131951819))
                        val linkStart = length
                        append(" " + holder.getString(2131952210))
                        setSpan(
                            LinkSpan(1, listener),
                            linkStart,
                            length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    })
                }
            }

            1 -> {
                with(holder.binding as FlexButtonBinding) {
                    button.setOnClickListener(CommentClickListener(listener, holder, 0))
                    android.support.v4.media.session.a_2.a(button, 0.96f, 0.78f, false, 4)
                }
            }

            2 -> {
                with(holder.binding as SingleButtonBinding) {
                    button.setOnClickListener(HelpClickListener(listener, 2))
                    android.support.v4.media.session.a_2.a(button, 0.96f, 0.0f, false, 6)
                }
            }

            // 3 and the else: in ItemBinderPending.kt
            else -> throw IllegalStateException("type $type")
        }
    }

    companion object {
        @JvmStatic
        fun bindLoadingState(holder: DelegateViewHolder, isLoading: Boolean) {
            with(holder.binding as ProgressButtonBinding) {
                button.alpha = if (isLoading) 0.5f else 1f
                // isGone hides the progress view with View.GONE, so it takes no space while idle.
                // When loading, the button is drawn at half opacity and the progress is shown.
                progress.isGone = !isLoading
            }
        }
    }
}
