/*
 * Performs one adjustment on a holder's list when run, with mode picking the action. Modes 0, 1
 * and any value above 3 scroll a settings-screen list back to its first item. Modes 2 and 3 show
 * each arrow button only while the list can still scroll that way. Each branch's binding cast must
 * match the holder's binding, or it throws ClassCastException.
 */
package app.adapters2

import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

import app.ui.binding.DetailHeaderBinding
import app.ui.binding.SettingsScreenBinding

class ScrollRunnable(private val holder: AdapterDelegateViewBindingViewHolder<*, *>, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val settings: SettingsScreenBinding = holder.binding as SettingsScreenBinding
                // Return the list to its first item
                settings.list.scrollToPosition(0)
                return
            }

            1 -> {
                val settings: SettingsScreenBinding =
                    holder.binding as SettingsScreenBinding
                settings.list.scrollToPosition(0)
                return
            }

            2 -> {
                val header: DetailHeaderBinding? = holder.binding as DetailHeaderBinding?
                val canScrollRight: Boolean = header!!.list.canScrollHorizontally(1)
                val canScrollLeft: Boolean = header!!.list.canScrollHorizontally(-1)
                // 8 is View.GONE, so a hidden button also gives up its space.
                header!!.secondaryButton.setVisibility(if (canScrollRight) View.VISIBLE else 8)
                header!!.primaryButton.setVisibility(if (canScrollLeft) View.VISIBLE else 8)
                val params: ViewGroup.LayoutParams = header!!.list.getLayoutParams()
                val cParams: ConstraintLayout.LayoutParams =
                    params as ConstraintLayout.LayoutParams
                // WRAP_CONTENT width with constrainedWidth true lets the list shrink to its items
                // but never grow past its constraints.
                cParams.width = -2
                cParams.constrainedWidth = true
                header!!.list.setLayoutParams(cParams)
                return
            }

            3 -> {
                val settings: SettingsScreenBinding = holder.binding as SettingsScreenBinding
                val buttonRight: View = settings.thirdButton
                val list: RecyclerView = settings.list
                // Scroll arrows are shown only while the list can move that way
                buttonRight.setVisibility(if (list.canScrollHorizontally(1)) View.VISIBLE else 8)
                val buttonLeft: View = settings.secondButton
                buttonLeft.setVisibility(
                    if (list.canScrollHorizontally(-1)) View.VISIBLE else 8
                )
                return
            }

            else -> {
                val settings: SettingsScreenBinding =
                    holder.binding as SettingsScreenBinding
                settings.list.scrollToPosition(0)
                return
            }
        }
    }
}
