/*
 * Holds one toolbar slot's toolbar, position and format style; its button is attached later.
 */
package app.editor

import com.google.android.material.button.MaterialButton
import ru.zenvavo.ui.widgets.edittext.EditorToolbarView

class ToolbarItem(
    val toolbar: EditorToolbarView,
    val position: Int,
    val style: FormatStyle
) {

    var button: MaterialButton? = null
}
