/*
 * A click listener that passes any click on to one binding switch: index 0 intelligent page
 * turning, 1 smooth scroll, any other value volume buttons.
 */
package app.reader.settings

import android.view.View
import app.ui.binding.ReaderSettingsBinding

class BindingClickForwarder(
    val binding: ReaderSettingsBinding,
    val bindingIdx: Int,
) : View.OnClickListener {
    override fun onClick(v: View) { when (bindingIdx) {
        0 -> binding.swIntelligentPageTurning.performClick()
        1 -> binding.smoothScroll.performClick()
        else -> binding.swVolumeButtonsSwitchPage.performClick()
    } }
}
