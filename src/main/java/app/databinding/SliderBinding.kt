package app.databinding

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * The comment-levels slider's views that SliderLabelListener reads. No layout name or number
 * names them, so this is a plain class of those views.
 */
class SliderBinding(private val rootView: View, val valueText: TextView) : ViewBinding {
    override fun getRoot(): View = rootView
}
