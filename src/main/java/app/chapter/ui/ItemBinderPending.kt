// ItemBinder's (in: the reader page comments' header, hidden and closed rows, kinds 0-2) type 3 (a hidden comment's
// row, CommentItem on ButtonBinding2) and its else (a thread's "more" row, BlockItem on ProgressButtonBinding), moved
// word for word: the page's comment thread (app.comments2.CommentThread) gives neither row, BlockItem is in no file,
// and their binds, app.holders.HolderBindAction kinds 24 and 26, exist in no file. This file stays out of the build;
// they go back with their rows.
package app.chapter.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.ViewGroup.MarginLayoutParams
import androidx.core.view.updateLayoutParams
import app.holders.HolderBindAction
import app.ui.binding.ButtonBinding2

// invoke's types:
            3 -> {
                with(holder.binding as ButtonBinding2) {
                    root.setOnClickListener(CommentClickListener(listener, holder, 7))
                    // updateLayoutParams<MarginLayoutParams> throws if the root's params are not
                    // MarginLayoutParams, which depends on the parent they were inflated under.
                    root.updateLayoutParams<MarginLayoutParams> {
                        height = android.support.v4.media.session.a_2.u(18)
                        bottomMargin = android.support.v4.media.session.a_2.u(10)
                    }
                    android.support.v4.media.session.a_2.a(root, 0.96f, 0.0f, false, 6)
                    root.textSize = 14f
                    root.setBackgroundColor(Color.TRANSPARENT)
                    root.setTextColor(
                        ThemeColors.resolveColor(holder.context, 2130969962)
                    )
                    root.text = holder.getString(2131952209)
                }
                holder.bind(HolderBindAction(holder, 24))
            }

            else -> {
                with(holder.binding as ProgressButtonBinding) {
                    button.setOnClickListener(CommentClickListener(holder, listener))
                    val sideMargin = android.support.v4.media.session.a_2.u(16)
                    root.updateLayoutParams<MarginLayoutParams> {
                        height = android.support.v4.media.session.a_2.u(32)
                        topMargin = android.support.v4.media.session.a_2.u(12)
                        marginStart = sideMargin
                        marginEnd = sideMargin
                    }

                    // A withAlpha value of 25 out of 255 gives about 10% opacity. The tint keeps
                    // the theme colour's hue while leaving the button mostly transparent.
                    val alpha25 = ColorStateList.valueOf(
                        ThemeColors.resolveColor(holder.context, 2130969959)
                    )
                        .withAlpha(25)

                    button.backgroundTintList = alpha25
                    button.text = holder.getString(2131952502)
                }
                holder.bind(HolderBindAction(holder, 26))
            }
