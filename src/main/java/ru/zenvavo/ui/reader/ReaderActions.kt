package ru.zenvavo.ui.reader

/** The reader's lazy values, by [kind]: 0 its theme (the source's), 2 its theme's key (the source's name). */
class ReaderActions(private val activity: ReaderActivity, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> activity.getSourceType().getThemeRes(activity)
        // kind 1, the bottom bar's onHide: in ReaderActivityPending.kt
        2 -> activity.getSourceType().name
        else -> throw IllegalStateException("kind $kind")
    }
}
