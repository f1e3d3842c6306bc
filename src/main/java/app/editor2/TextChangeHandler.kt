/*
 * Base for handlers that react to editor edits: subclasses implement onEditChange and toggle,
 * while beforeEdit and afterEdit do nothing unless overridden.
 */
package app.editor2

import android.text.Editable
import ru.zenvavo.ui.widgets.edittext.LibEditText

abstract class TextChangeHandler(val editText: LibEditText)
{
    open fun beforeEdit(editable: Editable, start: Int, before: Int, after: Int)
    {
    }

    open fun afterEdit(editable: Editable, start: Int, before: Int, after: Int)
    {
    }

    abstract fun onEditChange(editable: Editable, start: Int, end: Int, before: Int, after: Int)

    abstract fun toggle()
}
