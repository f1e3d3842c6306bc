/*
 * Text label item; equality needs the exact same class and equal text, so a subclass instance is
 * never equal.
 */
package adapter

class LabelItem(val text: String) : AdapterItem {

override fun equals(other :Any?): Boolean {
if (this === other) return true
if (javaClass != other?.javaClass) return false

other as LabelItem

if (text != other.text) return false

return true
}

override fun hashCode(): Int {
return text.hashCode()
}

}
