/*
 * Header for one source type; equal only for the exact same class with an equal source type, and
 * hashes as the source type does.
 */
package search

import ru.zenvavo.client.source.SourceType

class SourceHeaderItem(val sourceType: SourceType) : ParentFragment {

override fun equals(other: Any?): Boolean {
if (this === other) return true
if (javaClass != other?.javaClass) return false

other as SourceHeaderItem

return sourceType == other.sourceType
}

override fun hashCode(): Int {
return sourceType.hashCode()
}

}
