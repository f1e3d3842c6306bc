package app.ui.adapter2

/** A row showing only [title], such as the reason a list is empty. */
data class LabelItem(val title: String) : ListItem
