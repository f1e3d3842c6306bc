package app.text.spans

import android.text.Layout

/** Paragraph alignment: 1 centres the text, 0 puts it at the opposite (right) side. */
class AlignmentSpan(val mode: Int) : android.text.style.AlignmentSpan {
    override fun getAlignment(): Layout.Alignment =
        if (mode == 1) Layout.Alignment.ALIGN_CENTER else Layout.Alignment.ALIGN_OPPOSITE
}
