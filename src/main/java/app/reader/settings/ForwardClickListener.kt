package app.reader.settings

import android.view.View
import app.ui.binding.ReaderSettingsFragmentBinding

class ForwardClickListener(private val binding: ReaderSettingsFragmentBinding, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // Kind 0 forwards to the hide-page-number switch and any other kind to double-tap zoom, reusing their existing
        // handlers.
        when (kind) {
            0 -> binding.switchHidePageNumber.performClick()
            else -> binding.switchDoubleTapZoom.performClick()
        }
    }
}
