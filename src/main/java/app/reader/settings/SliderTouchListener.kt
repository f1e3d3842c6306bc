package app.reader.settings

import com.google.android.material.slider.Slider
import pages.PageSelectListener

/**
 * The page picker's slider (ReaderSettingsFragment, the reader's page text opens it): the page it is let go at
 * is the one its reader jumps to (PageSelectListener). Written from its one call.
 */
class SliderTouchListener(private val sheet: ReaderSettingsFragment) : Slider.OnSliderTouchListener {
    override fun onStartTrackingTouch(slider: Slider) {
    }

    override fun onStopTrackingTouch(slider: Slider) {
        (sheet.requireActivity() as PageSelectListener).jumpToPage(slider.value.toInt())
    }
}
