/*
 * Holds one server's address and site ids; only lastSyncTime can change.
 */
package app.model

class ServerConfig(
    val type: Int,
    val serverId: String,
    val url: String,
    val siteIds: Array<Int?>,
    var lastSyncTime: Long,
)
