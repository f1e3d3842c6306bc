/*
 * A FormatNode that pairs an optional list of child nodes with an optional JSONObject. The class
 * is open so that PositionedItems can add placement data on top.
 */
package app.attachment2

import org.json.JSONObject

open class ItemsWithJson(
    var items: List<FormatNode>?,
    val json: JSONObject?
) : FormatNode {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemsWithJson) {
            return false
        }
        if (this.items != other.items) return false; return if (this.json != other.json) false else true
    }

    /**
     * A null part counts as 0, so an items hash of 5 with a null json gives 5*31 + 0 = 155.
     */
    override fun hashCode(): Int {
        val items = this.items
        var i = 0
        val iHashCode = (items?.hashCode() ?: 0) * 31
        val json = this.json
        if (json != null) {
            i = json.hashCode()
        }
        return iHashCode + i
    }

}
