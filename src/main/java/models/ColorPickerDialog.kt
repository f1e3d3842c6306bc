package models

/**
 * The item type that LibLinearLayoutManager looks for first in a list: a queued scroll to an item
 * runs only when the adapter's first item is one of these. Written from that one caller; no item
 * of the first commit names it yet.
 */
interface ColorPickerDialog
