/*
 * Placeholder row. text is a fixed constant, so any two LabelItems are equal and share one
 * constant hash, which keeps equals and hashCode consistent.
 */
package O9

class LabelItem : SortField {

    val text: String = "\u0417\u0434\u0435\u0441\u044c \u043f\u043e\u043a\u0430 \u043d\u0438\u043a\u043e\u0433\u043e \u043d\u0435\u0442"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as LabelItem
        return text == other.text
    }

    override fun hashCode(): Int {
        return -1396126750
    }
}
