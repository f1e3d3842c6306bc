/*
 * Immutable entry with a title, position, level and expanded flag, all defaulted.
 */
package app.adapter

data class TitledItem @JvmOverloads internal constructor(
    val title: String = "",
    val position: Int = 0,
    val level: Int = 0,
    val expanded: Boolean = false
)
