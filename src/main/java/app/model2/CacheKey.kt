/*
 * Immutable key for a list item, holding a name, a tag and a version.
 */
package app.model2

import app.util.HashUtils

class CacheKey(
    val name: String,
    val tag: String,
    val version: Int
) : ListItem {

    // tag не участвует в сравнении
    override fun equals(other: Any?): Boolean {
        // Null and objects of other types are never equal to a key.
        if (other !is CacheKey) {
            return false
        }

        return name == other.name && version == other.version
    }

    override fun hashCode(): Int {
        return HashUtils.combineHash(name.hashCode() * 31, 31, tag) + version
    }
}
