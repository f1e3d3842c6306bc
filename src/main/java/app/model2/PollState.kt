/*
 * Holds a poll's vote text, an optional selection triple and its items, compared by value over all
 * three fields.
 */
package app.model2

class PollState(
    val votes: String,
    val selection: Triple<String?, String?, Int?>?,
    val items: List<PersonRoleKey>
) : ListItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PollState) {
            return false
        }

        if (votes != other.votes) {
            return false
        }
        if (selection != other.selection) {
            return false
        }
        // List equality compares items in order, each by its own equals.
        if (items != other.items) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = votes.hashCode()
        // selection may be null; Kotlin's hashCode on a null value gives 0.
        result = 31 * result + selection.hashCode()
        result = 31 * result + items.hashCode()
        return result
    }
}
