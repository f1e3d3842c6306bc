package app.chapter.ui

// ViewHolderFactory's (in) kinds 5 and 12, the page comments list's loading and text row set-ups, moved word for
// word: the HolderBindAction kinds that they bind (23 and 25) exist in no file (app.holders.HolderBindAction is
// in none); they go back with it.
// Back in ViewHolderFactory they need these imports:
import androidx.core.view.updateLayoutParams
import delegates.DelegateViewHolder
import app.helpers.ThemeColors
import app.holders.HolderBindAction
import app.ui.binding.LoadingBinding
import app.ui.binding.TextViewBinding

// invoke's when, after kind 4:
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


// invoke's when, after kind 11:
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

