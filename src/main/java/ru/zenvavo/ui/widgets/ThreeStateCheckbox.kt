/*
 * Check box that shows one of three integer states, each with its own drawable and tint, instead
 * of the usual checked flag. Clicks go through toggle, which advances the state and notifies the
 * listener. The state setter redraws the button, and SavedState carries the state through instance
 * saving. A click reaches state 2 only when useIgnore is true.
 */
package ru.zenvavo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import app.helpers.resolveColor as getResourceColor
import app.ui.actions2.StateChangedListener
import ru.zenvavo.R

class ThreeStateCheckbox(context: Context, attrs: AttributeSet?) : AppCompatCheckBox(context, attrs) {

    var onStateChangedListener: StateChangedListener? = null
    var useIgnore: Boolean = true
    var uncheckedColor: ColorStateList = ColorStateList.valueOf(
        context.getResourceColor(androidx.appcompat.R.attr.colorControlNormal)
    )

    /**
     * Any value other than 1 or 2 draws as unchecked.
     */
    var state: Int = DEFAULT_STATE
        set(value) {
            field = value
            updateButton()
        }

    private val checkedColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.green))
    private val indeterminateColor = ColorStateList.valueOf(context.getResourceColor(R.attr.red))
    private val tintColor: ColorStateList

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ThreeStateCheckbox, 0, 0)
        useIgnore = array.getBoolean(R.styleable.ThreeStateCheckbox_useIgnore, true)
        tintColor = run {
            val attributesColor = array.getColorStateList(0)

            if (attributesColor == null) {
                ColorStateList.valueOf(context.getResourceColor(androidx.appcompat.R.attr.colorPrimary))
            } else attributesColor
        }
        // Set after useIgnore and tintColor are read, because updateButton, called from the
        // setter, uses both.
        state = array.getInt(0x01, DEFAULT_STATE)

        array.recycle()

        updateButton()
    }

    private fun updateButton() {
        when(state) {
            1 -> {
                // With useIgnore, state 1 shows the x drawable in checkedColor; without it, state
                // 1 shows the check drawable in the attribute tint or the primary color.
                setButtonDrawable(if (useIgnore) R.drawable.x else R.drawable.check)
                buttonTintList = if (useIgnore) checkedColor else tintColor
            }

            2 -> {
                setButtonDrawable(R.drawable.minus)
                buttonTintList = indeterminateColor
            }

            else -> {
                setButtonDrawable(R.drawable.blank)
                buttonTintList = uncheckedColor
            }
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // States saved by other code go straight to the superclass.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        super.onRestoreInstanceState(state.superState)
        this.state = state.state
    }

    override fun onSaveInstanceState(): Parcelable {
        return SavedState(super.onSaveInstanceState()).also { it.state = state }
    }

    /**
     * Left empty so the inherited checked flag never changes; the drawable and the listener depend
     * only on state.
     */
    override fun setChecked(checked: Boolean) {
        // Does not fucking do anything man
    }

    override fun toggle() {
        // Cycle: 0 goes to 1, and 1 goes to 2 when useIgnore is set, otherwise to 0. For example,
        // with useIgnore false, 1 goes to 0, and 2 always goes to 0.
        val newState = if (state == 0) {
            1
        } else if (state == 1 && useIgnore) {
            2
        } else {
            0
        }

        state = newState
        // The listener runs after state is stored, so reading state inside it gives the new value.
        onStateChangedListener?.onStateChanged(newState)
        updateButton()
    }

    class SavedState : View.BaseSavedState {
        var state: Int = 0

        constructor(parcel: Parcel) : super(parcel)
        constructor(parcelable: Parcelable?) : super(parcelable)

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)

            out.writeInt(state)
        }

        companion object {
            @JvmField
            val CREATOR = SavedStateCreator()
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
