/*
 * Attaches listeners, binding and recycle actions, and fixed styling to a DelegateViewHolder,
 * choosing the binding class by the constructor's viewType. Each branch casts holder.binding to a
 * different binding type, so viewType must match how the holder was inflated or the cast throws.
 * ClickAction passes only a code to the shared ItemActionListener. ItemClickListener, imported as
 * HolderClickAction, also receives the holder along with its action code.
 */
package app.ui.adapter

import android.content.res.ColorStateList
import android.support.v4.media.session.a_2
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import app.adapters.BindingAction
import app.adapters.RecycleAction
import delegates.DelegateViewHolder
import app.helpers.ThemeColors
import app.ui.binding.ButtonBinding2 as ButtonBinding
import app.ui.binding.ButtonRowBinding3 as ButtonRowBinding
import app.ui.binding.FrameBinding
import app.ui.binding.GridMediaBinding
import app.ui.binding.TextViewBinding
import collections.ui2.ItemActionListener
import com.google.android.material.button.MaterialButton
import kotlin.jvm.internal.Lambda
import app.ui.adapter.ItemClickListener as HolderClickAction

class NotificationItemBinder(val callback: ItemActionListener, val viewType: Int) : Lambda<Unit>(1), Function1<DelegateViewHolder, Unit> {
    override fun invoke(holder: DelegateViewHolder) {
        when (viewType) {
            0 -> {
                (holder.binding as FrameBinding).frame.setOnClickListener(HolderClickAction(callback, holder, 0))
            }
            1 -> {
                (holder.binding as GridMediaBinding).rootView.setOnClickListener(HolderClickAction(callback, holder, 3))
                holder.bind(BindingAction(holder, 11))

                // Only one recycle handler may be registered per holder
                val recycledAction = RecycleAction(holder, 1)
                holder.onViewRecycled(recycledAction)
            }
            2 -> {
                (holder.binding as ButtonBinding).run {
                    // The root gets a_2.a with 0.97f and 0.0f here, while branch 3 passes 0.78f as
                    // the second value and 4 as the last.
                    a_2.a(root, 0.97f, 0.0f, false, 6)
                }
                (holder.binding as ButtonBinding).run {
                    // ClickAction code 0 calls onRetry.
                    root.setOnClickListener(ClickAction(callback, 0))
                }

                holder.bind(BindingAction(holder, 12))
            }
            3 -> {
                (holder.binding as ButtonBinding).run {
                    // ClickAction code 1 calls onClear.
                    root.setOnClickListener(ClickAction(callback, 1))
                    root.apply {
                        a_2.a(this, 0.97f, 0.78f, false, 4)
                        // The cast requires the parent to supply MarginLayoutParams; any other
                        // type throws ClassCastException.
                        layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            height = a_2.u(40)
                            marginStart = a_2.u(6)
                            marginEnd = a_2.u(6)
                            topMargin = a_2.u(5)
                            bottomMargin = a_2.u(6)
                        }

                        // Zeroing the vertical padding and the top and bottom insets lets the
                        // button's visible body fill the height set above, instead of keeping
                        // MaterialButton's default vertical space.
                        setPadding(paddingLeft, 0, paddingRight, 0)
                        insetTop = 0
                        insetBottom = 0
                        cornerRadius = a_2.u(8)
                        // withAlpha(24) keeps the resolved color but sets its alpha to 24 of 255,
                        // about 9 percent opacity. The text and icon share a different attribute
                        // at full opacity.
                        backgroundTintList = ColorStateList.valueOf(ThemeColors.resolveColor(context, 2130968907)).withAlpha(24)
                        setTextColor(ThemeColors.resolveColor(context, 2130968901))
                        iconTint = ColorStateList.valueOf(ThemeColors.resolveColor(context, 2130968901))
                        iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
                        setIconResource(2131231111)
                        text = holder.getString(2131951866)
                        iconPadding = a_2.u(10)
                        iconSize = a_2.u(14)
                        textSize = 14f
                    }
                }
            }
            4 -> {
                (holder.binding as ButtonRowBinding).run {
                    // The action codes do not follow button order: delete maps to 4, up to 5 and
                    // down to 6.
                    labelText.addTextChangedListener(SearchWatcher(holder, callback))
                    buttonDelete.setOnClickListener(HolderClickAction(callback, holder, 4))
                    buttonUp.setOnClickListener(HolderClickAction(callback, holder, 5))
                    buttonDown.setOnClickListener(HolderClickAction(callback, holder, 6))
                    holder.bind(BindingAction(holder, 13))
                }
            }
            else -> {
                (holder.binding as TextViewBinding).run {
                    // ClickAction code 3 falls to its else branch and calls onDataEmpty.
                    rootText.setOnClickListener(ClickAction(callback, 3))
                    rootText.apply {
                        // This cast also needs MarginLayoutParams from the parent. Only the top
                        // and side margins change, so the bottom margin stays as inflated.
                        layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                            topMargin = a_2.u(6)
                            marginStart = a_2.u(6)
                            marginEnd = a_2.u(6)
                        }

                        background = AppCompatResources.getDrawable(holder.context, 2131230912)
                        // The tint is applied over the drawable set just above, with alpha 25 of
                        // 255 (about 10 percent). The text color uses the same attribute at full
                        // opacity.
                        backgroundTintList = ColorStateList.valueOf(ThemeColors.resolveColor(context, 2130968720)).withAlpha(25)
                        setPadding(a_2.u(12), a_2.u(6), a_2.u(12), a_2.u(6))
                        textSize = 13f
                        gravity = Gravity.CENTER_VERTICAL
                        setTextColor(ThemeColors.resolveColor(context, 2130968720))
                        text = context.getText(2131951803)
                    }
                }
            }
        }
    }
}
