/*
 * Holds one app version's codes, name, type, download URL, priority, changelog and attachments.
 */
package app.core2

data class VersionData(
    val versionCode: Int,
    val versionName: String,
    val versionType: UpdateType,
    val downloadUrl: String,
    val betaVersionCode: Int,
    val priority: Priority,
    val changelog: String?,
    val attachments: List<*>?
)
