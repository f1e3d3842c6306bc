package app.ui.adapter2

/** A row of the notifications list. */
interface ListItem
