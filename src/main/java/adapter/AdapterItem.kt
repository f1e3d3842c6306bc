package adapter

/** An item of the history list: an [EntityItem], a [LabelItem] or the [PlaceholderItem] row. */
interface AdapterItem
