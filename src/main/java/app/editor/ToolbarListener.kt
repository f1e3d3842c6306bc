package app.editor

/** Receives the style of a tapped [ru.zenvavo.ui.widgets.edittext.EditorToolbarView] button. */
interface ToolbarListener {
    fun applyStyle(style: FormatStyle)
}
