package app.ui.actions2

/** How a controls-menu row is drawn: a plain item or a radio choice. Parcels keep the ordinal. */
enum class ItemType {
    ITEM,
    RADIO
}
