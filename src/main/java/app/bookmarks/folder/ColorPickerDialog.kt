/*
 * Builds a color picking dialog from the "color" and "textColor" arguments. It inflates a layout,
 * binds its views into SettingsFormBinding, wires the buttons and the picker, and then seeds the
 * picker with the starting color. The hue slider gets the color's hue and is linked to the picker
 * before setColor runs. A companion function picks black or white text for a background color.
 */
package app.bookmarks.folder

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import app.insets.DispatchingClickListener
import app.ui.actions.BindingAction
import app.ui.binding.SettingsFormBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.dispatch.CaseDispatcher
import app.ui.text.TextWatcherAdapter
import com.google.android.material.button.MaterialButton
import np.NPFog
import ru.zenvavo.ui.widgets.color.ColorHueSlider
import ru.zenvavo.ui.widgets.color.ColorPickerView

class ColorPickerDialog: DialogFragment() {

    /**
     * Checked when the dialog is built. A null value makes onCreateDialog call dismiss.
     */
    var callbacks: CaseDispatcher? = null

    /**
     * Assigned in onCreateDialog. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: SettingsFormBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (callbacks == null) dismiss()
        val view = layoutInflater.inflate(NPFog.d(2071641648), null, false)

        // Looks up a required child view and fails with its resource name when it is absent
        fun findRequiredView(id: Int): View {
            val found: View? = androidx.viewbinding.ViewBindings.findChildViewById(view, id)
            return found ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id)
            )
        }

        val positiveButton = findRequiredView(2131361940) as MaterialButton
        val neutralButton = findRequiredView(2131361950) as MaterialButton
        val negativeButton = findRequiredView(2131361980) as MaterialButton
        val cp = findRequiredView(2131362121) as ColorPickerView
        val details = findRequiredView(2131362204) as EditText
        val slider = findRequiredView(2131362298) as ColorHueSlider
        val layout = findRequiredView(2131362412) as LinearLayout
        findRequiredView(2131362848) as TextView
        val sub = findRequiredView(2131362907) as TextView
        // The binding's fields are filled by position, so reordering these arguments would attach
        // the listeners below to different views.
        binding = SettingsFormBinding(view as NestedScrollView, positiveButton, neutralButton, negativeButton, cp, details, slider, layout, sub)
        // requireArguments throws when no arguments were set. getInt returns 0 for a missing key,
        // which is a fully transparent black.
        val color = requireArguments().getInt("color")
        val textColor = requireArguments().getInt("textColor")
        // Three listeners dismiss the dialog, including the one on the content layout. Only
        // confirmButton receives the binding, through a dispatching listener.
        binding.secondaryButton.setOnClickListener(DialogCancelListener(this, 0))
        binding.contentLayout.setOnClickListener(DialogCancelListener(this, 1))
        binding.actionButton.setOnClickListener(DialogCancelListener(this, 2))
        binding.confirmButton.setOnClickListener(DispatchingClickListener(this, 3, binding))
        android.support.v4.media.session.a_2.a(binding.confirmButton, 0.96f, 0.85f, false, 4)
        android.support.v4.media.session.a_2.a(binding.actionButton, 0.96f, 0.85f, false, 4)
        (binding.contentView as ColorPickerView).setOnColorChangedListener { BindingAction(binding, 4, this)(it) }
        (binding.detailsView as EditText).addTextChangedListener(TextWatcherAdapter(1, binding))
        binding.titleText.setTextColor(textColor)
        // For example, pure red 0xFFFF0000 converts to hsv [0, 1, 1], so hue 0 goes to the slider.
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        val hue = hsv[0]
        (binding.extraView as ColorHueSlider).setHue(hue)
        (binding.contentView as ColorPickerView).setHueSliderView(binding.extraView as ColorHueSlider)
        (binding.contentView as ColorPickerView).setColor(color)
        // The dialog shows the inflated scroll view root, styled by the given theme resource.
        return MaterialAlertDialogBuilder(requireContext(), 2132017907).setView(binding.root).create()
    }

    companion object {

        // Picks black or white text so it stays readable on the given color
        @JvmStatic
        fun contrastTextColor(color: Int): Int {
            // The weights 0.299, 0.587 and 0.114 add up to 1, so the sum divided by 255 is a
            // brightness from 0 to 1, and lum is its inverse. White gives lum 0, and pure blue
            // gives 1 - 0.114 = 0.886.
            val lum = 1 - (Color.blue(color) * 0.114 + (Color.green(color) * 0.587 + Color.red(color) * 0.299)) / 255
            // Brightness above 0.6 gets black text. Exactly lum 0.4 and anything darker get white.
            return if (lum < 0.4) Color.BLACK else Color.WHITE
        }
    }
}
