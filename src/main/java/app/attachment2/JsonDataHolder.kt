/*
 * A FormatNode holding one JSONObject, whose equality and hash come straight from that object.
 * Since org.json's JSONObject keeps Object identity equality, only holders of the same instance
 * match.
 */
package app.attachment2

import org.json.JSONObject

class JsonDataHolder(val data: JSONObject) : FormatNode {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JsonDataHolder) {
            return false
        }
        return if (this.data != other.data) false else true
    }

    override fun hashCode(): Int {
        return this.data.hashCode()
    }
}
