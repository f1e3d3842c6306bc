package app.core2

import kotlinx.coroutines.CoroutineScope

/**
 * Runs once after the app's version changed ([kind] 0 is the only one): the update APKs downloaded for older
 * versions are of no use any more, so their folder is deleted.
 */
class VersionUpgradeTask(
    private val kind: Int,
    private val owner: AppUpdateChecker,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        owner.storageDirs.getApkDir(false).deleteRecursively()
    }
}
