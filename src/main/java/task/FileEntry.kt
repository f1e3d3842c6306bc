/*
 * Describes one file's identity and location, plus mutable downloaded and total counters.
 */
package task

class FileEntry(
    val key: String?,
    val version: Int,
    val url: String,
    val name: String,
    val size: Int,
    var downloaded: Long,
    var total: Long,
)
