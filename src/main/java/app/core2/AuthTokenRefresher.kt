/*
 * Restores a saved login and decides whether to keep it, refresh it or end it. refresh returns at
 * once when the SessionManager already holds a token. Otherwise it reads the stored auth token,
 * loads the newest user_state row through Room, and builds an AuthUser from it. Checks through
 * g_2.k0 can log the user out or call SessionManager.refreshSession. Every path, early returns
 * included, yields success unless something throws, which becomes Result.failure.
 */
package app.core2

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.auth.AuthToken
import app.db.dao.HistoryQueryCallable
import app.model.UserProfile
import com.bumptech.glide.g_2
import ru.zenvavo.client.model.user.AuthUser
import java.util.concurrent.TimeUnit

class AuthTokenRefresher(private val repo: SessionManager) {

    suspend fun refresh(): Result<Unit> {
        try {

            // 1. Check if already authenticated
            if (repo.token != null) {
                return Result.success(Unit)
            }

            // 2. Restore token
            val theToken = repo.flowPreferences.preferenceStore.getNullableString("auth", null)
                .get() as String? ?: return Result.success(Unit)

            // 3. Load saved user
            val dao = repo.db.userStateDao()
            // Only the most recent row by writeTime is read; when there is no row, nothing is
            // restored.
            val query = RoomSQLiteQuery.acquire("SELECT * FROM user_state ORDER BY writeTime DESC LIMIT 1", 0)
            val signal = CancellationSignal()
            val theUserProfile = CoroutinesRoom.execute(
                dao.database,
                false,
                signal,
                HistoryQueryCallable(dao, query, 0)
            ) as UserProfile? ?: return Result.success(Unit)
            // lastOnline is taken from createdAt. Both timestamps must be non-null, or restoration
            // stops quietly with success.
            val u = AuthUser(
                theUserProfile.userId,
                theUserProfile.username,
                theUserProfile.avatarUrl,
                theUserProfile.displayName,
                lastLogin = theUserProfile.lastLogin,
                lastOnline = theUserProfile.createdAt
            )
            val lastLogin = u.lastLogin ?: return Result.success(Unit)
            val lastOnline = u.lastOnline ?: return Result.success(Unit)

            // The check uses 58 days in milliseconds, 5,011,200,000. When it passes, logout
            // happens before authUser or the token is set.
            if (g_2.k0(lastLogin, TimeUnit.DAYS.toMillis(58))) {
                repo.logout()
                return Result.success(Unit)
            }
            repo.authUser = u

            // 4. Load token
            val theType = repo.flowPreferences.preferenceStore.getNullableString("refresh", null)
                .get() as String?
            val expiresAt =
                (repo.flowPreferences.expiresIn.get() as Number).toLong()
            repo.token =
                AuthToken(
                    theToken,
                    theType,
                    expiresAt
                )
            repo.tokenTime = lastOnline

            // The second argument is expiresAt minus two days, in milliseconds. Example: expiresAt
            // of 864,000 seconds gives 691,200 seconds, or 691,200,000 ms. When the check passes,
            // an existing refresh token starts refreshSession; otherwise the user is logged out.
            if (g_2.k0(
                    repo.tokenTime!!,
                    TimeUnit.SECONDS.toMillis(expiresAt - TimeUnit.DAYS.toSeconds(2))
                )
            ) {
                val token = repo.token
                if (token!!.refreshToken != null) SessionManager.refreshSession(repo, repo.token?.refreshToken!!) else repo.logout()
            }
        } catch (th: Throwable) {
            // A throw after authUser is assigned but before the token is set leaves authUser set
            // and the token null.
            th.printStackTrace()
            return Result.failure(th)
        }
        return Result.success(Unit)
    }
}
