/*
 * Holds a user's profile fields; only expiresAt is required.
 */
package app.model

class UserProfile(
    val userId: Long,
    val username: String,
    val avatarUrl: String?,
    val displayName: String?,
    val lastLogin: Long?,
    val createdAt: Long?,
    val expiresAt: Long
)
