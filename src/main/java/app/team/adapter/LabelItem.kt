/*
 * A stateless TeamItem for a fixed label row; equals accepts only objects of exactly this class.
 */
package app.team.adapter

class LabelItem : TeamItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != LabelItem::class.java) return false
        // The label text is fixed, so every label compares equal.
        if ("\u0417\u0434\u0435\u0441\u044c \u043f\u043e\u043a\u0430 \u043d\u0435\u0442 \u043d\u0438 \u043e\u0434\u043d\u043e\u0439 \u0433\u043b\u0430\u0432\u044b"
                != "\u0417\u0434\u0435\u0441\u044c \u043f\u043e\u043a\u0430 \u043d\u0435\u0442 \u043d\u0438 \u043e\u0434\u043d\u043e\u0439 \u0433\u043b\u0430\u0432\u044b") return false
        return true
    }

    override fun hashCode(): Int {
        // A fixed hash keeps hashCode consistent with equals, since all instances compare equal.
        return 712464770
    }
}
