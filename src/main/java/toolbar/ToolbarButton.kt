package toolbar

import app.editor.FormatStyle
import com.google.android.material.button.MaterialButton
import ru.zenvavo.ui.widgets.input.InputToolbar

/**
 * One [InputToolbar] entry: its [styleType] in button [group]. [button] stays null until the
 * toolbar builds it.
 */
class ToolbarButton(
    val toolbar: InputToolbar,
    val group: Int,
    val styleType: FormatStyle
) {

    var button: MaterialButton? = null
}
