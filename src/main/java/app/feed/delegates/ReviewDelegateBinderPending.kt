// The REVIEW_TYPE case of ReviewDelegateBinder.invoke (the comments' rules notice, a TextItem row),
// moved out word for word: its link, app.feed.delegates.LinkSpan, is out (app.compat.TaggedWrapper,
// CommentActions.onSpanClicked and Toast's fromText exist in no file), and no list of the build
// makes a TextItem row (ServicesFactory binds kinds 2 to 4 only; DelegateList, which binds this
// one, is out). It goes back when LinkSpan comes in; this file stays out of the build.
package app.feed.delegates

import android.support.v4.media.session.a_2
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.Gravity
import androidx.viewbinding.ViewBinding
import app.R
import app.helpers.ThemeColors
import app.text.links.LinkTouchHandler
import app.ui.binding.TextViewBinding

internal fun ReviewDelegateBinder.invokePending(holder: DelegateViewHolder<*>) {
        when (viewType) {
            REVIEW_TYPE -> {
                val b: TextViewBinding = holder.getBinding<ViewBinding>() as TextViewBinding
                b.contentText.gravity = Gravity.CENTER_HORIZONTAL
                b.contentText.textSize = 14f

                val d = a_2.u(28)
                val p = a_2.u(22)
                b.root.setPadding(d, a_2.u(28), d, p)
                b.root.setBackgroundColor(
                    ThemeColors.resolveColor(
                        holder.context(),
                        com.google.android.material.R.attr.colorSurfaceContainerLow
                    )
                )
                // Without this movement method, taps on the span below are not routed to it.
                b.contentText.movementMethod = LinkTouchHandler
                b.contentText.setLinkTextColor(
                    ThemeColors.resolveColor(
                        holder.context(),
                        android.R.attr.textColorPrimary
                    )
                )
                val spannable = SpannableStringBuilder()
                val appName = holder.getString(R.string.app_name)
                spannable.append(appName)
                // Taken after the app name is appended, so the link covers the leading space and
                // the rules text but not the name. A 5-character name puts the span start at 5.
                val start: Int = spannable.length
                spannable.append(" ")
                spannable.append(holder.getString(R.string.text_rules))
                spannable.setSpan(
                    LinkSpan(0, callback),
                    start,
                    spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                b.contentText.text = SpannedString(spannable)
            }
        }
}
