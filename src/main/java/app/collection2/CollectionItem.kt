/*
 * Plain record of one item's id, type string and 1-based position in its block.
 */
package app.collection2

class CollectionItem(
    val itemId: Long,
    val type: String,
    val position: Int,
)
