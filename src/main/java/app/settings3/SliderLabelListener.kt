/*
 * Shows the slider value, truncated to an int plus one, in valueText through a formatted string
 * resource. Only user changes store the unshifted level in commentsMaxLevel; for example, 2.0
 * shows 3 and saves 2.
 */
package app.settings3

import android.app.Activity
import android.widget.TextView
import app.core2.AppPreferences
import app.databinding.SliderBinding
import com.google.android.material.slider.BaseOnChangeListener
import com.google.android.material.slider.Slider
import np.NPFog

class SliderLabelListener(
    private val binding: SliderBinding,
    private val activity: Activity,
    private val preferences: AppPreferences
) : BaseOnChangeListener<Slider> {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        val level = value.toInt()
        (binding.valueText as TextView).text = activity.getString(NPFog.d(2070200293), level + 1)
        if (fromUser) {
            preferences.commentsMaxLevel.set(level)
        }
    }
}
