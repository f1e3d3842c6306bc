package app.adapters

import ru.zenvavo.client.model.comment.Comment

/**
 * A comment of a user's comment list with the item it was left on ([entity]), whether the signed-in
 * user owns the list, and the list page it came from. [expanded] is toggled by the expand button.
 */
class SelectableItem(
    val comment: Comment,
    val entity: Any?,
    val isOwner: Boolean,
    val page: Int
) : app.model2.ListItem {
    var expanded: Boolean = false
}
