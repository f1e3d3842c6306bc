/*
 * Holds one search section's items under an id, with a loaded flag; item() always returns null.
 */
package search

class SearchSection(val id: String, items: java.util.ArrayList<ParentFragment?>) : ContinueItem {

    val items: kotlin.collections.List<ParentFragment?> = items

    var loaded = false

    override fun item(): ParentFragment? = null
}
