package app.ui.text

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import app.ui.binding.SettingsFormBinding
import ru.zenvavo.ui.widgets.color.ColorPickerView

/**
 * A text watcher picked by [kind]. Kind 1 is the folder colour dialog's hex field ([target] its
 * SettingsFormBinding): a complete "#rrggbb" moves the picker to that colour; the picker writes
 * the field back as it changes, so a text that already names its colour is left alone.
 */
class TextWatcherAdapter(val kind: Int, val target: Any) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        val picker = (target as SettingsFormBinding).contentView as ColorPickerView
        val text = s?.toString() ?: return
        if (text.length != 7 || !text.startsWith("#")) return
        val color = text.substring(1).toIntOrNull(16) ?: return
        if (color == (picker.getColor() and 0xFFFFFF)) return
        picker.setColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)))
    }
}
