/*
 * Ban row; as a data class, it is equal when all nine fields are equal.
 */
package D9

data class BanItem(
    val banId: Long,
    val startDate: Pair<Int, String>,
    val endDate: Pair<Int, String>,
    val reason: String,
    val comment: String?,
    val permanent: Boolean,
    val moderator: String?,
    val source: String?,
    val avatarUrl: String?
) : BanListItem
