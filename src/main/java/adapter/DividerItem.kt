package adapter

/** The row shown while the history loads (a loading indicator under the search card). */
class DividerItem private constructor() : AdapterItem {
    companion object {
        /** The one instance: the rows are all alike. */
        @JvmField
        val instance = DividerItem()
    }
}
