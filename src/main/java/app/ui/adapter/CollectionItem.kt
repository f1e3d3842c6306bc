package app.ui.adapter

/** An entry of a collection's list (its cards, titles and rows). */
interface CollectionItem
