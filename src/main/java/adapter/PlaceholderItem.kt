/*
 * Item with optional text; equal when the texts match, both null included. A null text hashes to
 * 0.
 */
package adapter

class PlaceholderItem(var text: String?) : AdapterItem {
override fun equals(other: Any?): Boolean {
if (this === other) return true
if (other !is PlaceholderItem) return false

if (text != other.text) return false

return true
}

override fun hashCode(): Int {
return text?.hashCode() ?: 0
}

}
