/*
 * Feed entry holding one label string, compared by that label alone.
 */
package app.ui.feed

data class LabelItem(val label: String) : FeedItem
