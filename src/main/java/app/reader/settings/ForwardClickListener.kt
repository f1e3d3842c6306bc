package app.reader.settings

import android.view.View
import app.ui.binding.ReaderSettingsBinding

class ForwardClickListener(private val binding: ReaderSettingsBinding, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // Kind 0 forwards to the plus button and any other kind to minus, reusing their existing
        // handlers.
        when (kind) {
            0 -> binding.buttonPlus.performClick()
            else -> binding.buttonMinus.performClick()
        }
    }
}
