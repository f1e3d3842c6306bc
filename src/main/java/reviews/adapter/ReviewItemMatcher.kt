package reviews.adapter

/**
 * Any finder other than 0 to 3 tests for ReviewHolder; items and position are ignored.
 */
internal class ReviewItemMatcher(private val finder: Int) : Function3<Any?, List<*>, Int, Boolean> {

    /** The form ServicesFactory calls: a three-argument lambda's [arity] before its [finder]. */
    constructor(arity: Int, finder: Int) : this(finder)

    override fun invoke(item: Any?, items: List<*>, position: Int): Boolean =
        when (finder) {
            0 -> item is LabelItem
            1 -> item is HeaderItem
            2 -> item is FooterItem
            3 -> item is ReviewBody
            else -> item is ReviewHolder
        }
}
