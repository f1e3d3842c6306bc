/*
 * Data class, so equality and hashing cover all four fields.
 */
package reviews.adapter

import org.json.JSONObject

internal data class ReviewBody(
    val title: String,
    val background: List<String>?,
    val content: JSONObject,
    val cycle: List<String>?,
) : SortField
