package app.ui.actions2

/** How a menu row is drawn: a radio button to pick one of the rows, or a plain row with an icon. */
enum class ItemType {
    RADIO,
    ITEM
}
