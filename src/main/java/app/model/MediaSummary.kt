/*
 * Holds one media entry's listing fields; only updateTime can change after construction.
 */
package app.model

class MediaSummary(
    val id: Int,
    val name: String,
    val imageUrl: String,
    val slugUrl: String,
    val type: String,
    val model: String,
    val rating: String,
    val source: String,
    var updateTime: Long,
    val year: String,
    val status: String,
    val writeTime: String
)
