package app.ui.helpers

import android.text.InputFilter
import android.text.Spanned
import catalog.model.RangeItem
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class RangeInputFilter(val binding: AdapterDelegateViewBindingViewHolder<*, *>) : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val range = (binding.item as RangeItem).range

        // Without both bounds every edit is accepted unchanged.
        if (range.minValue == null || range.maxValue == null) return null

        try {
            // A deletion is kept, whatever it leaves, so the field can be cleared or typed over.
            if (start == end) return null
            // The candidate is the existing text with the replaced range swapped for the new input. With min 1 and
            // max 10, typing "5" after "1" tests 15, which is rejected.
            val candidate = "${dest.subSequence(0, dstart)}${source.subSequence(start, end)}${dest.subSequence(dend, dest.length)}"
            val typed = candidate.toFloat()

            val min = range.minValue!!.toFloat()
            val max = range.maxValue!!.toFloat()

            // The bounds may be given in either order.
            val valid = if (max > min) typed in min..max else typed in max..min

            // Returning "" drops the new input; null keeps it as typed.
            if (!valid) return ""
        } catch (e: NumberFormatException) {
            // Text that is not a number, such as a lone "-", is rejected.
            return ""
        }

        return null
    }
}
