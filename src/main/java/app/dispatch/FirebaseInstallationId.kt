/*
 * Pairs a Firebase installation ID with its auth token; either may be null.
 */
package app.dispatch

public data class FirebaseInstallationId(
  public val fid: String?,
  public val authToken: String?
)
