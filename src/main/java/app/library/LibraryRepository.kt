package app.library

import api.ApiClient
import api.SourceLookup
import app.core2.SessionManager
import app.db.dao.FilterDao
import app.db.dao.ReportSyncRepository
import app.db.entity.FilterEntity
import app.db.entity.FilterGroupEntity
import app.filter2.FilterGroup
import app.filter2.FilterState
import app.model.ExtensionInfo
import app.model.FolderDraft
import app.model.ServerConfig
import com.bumptech.glide.g_2
import ru.zenvavo.client.db.LibDatabase
import ru.zenvavo.client.model.media.Folder
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Serves folders, filter groups, image servers and report types by first reading the local
 * database cache and falling back to the remote API, writing fresh remote results back into the
 * database.
 */
class LibraryRepository(
    private val remoteSource: ApiClient,
    private val authManager: SessionManager, 
    val database: LibDatabase
) {
    companion object {
        internal const val DEFAULT_COUNT = 0
        /**
         * Cache window passed to g_2.k0 for image servers; FIVE_DAYS_MILLIS plays the same role
         * for filter groups and TWELVE_DAYS_MILLIS for report types.
         */
        private val ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1)
        private val FIVE_DAYS_MILLIS = TimeUnit.DAYS.toMillis(5)


        /**
         * siteId is parsed with toIntOrNull, so a non-numeric id is looked up as null in each
         * entry's siteIds.
         */
        private fun filterMatching(siteId: String, list: List<ServerConfig>): List<ServerConfig> {
            return list.filter { ext ->
                ext.siteIds.contains(siteId.toIntOrNull())
            }
        }
        private val TWELVE_DAYS_MILLIS = TimeUnit.DAYS.toMillis(12)
        private val EIGHT_DAYS_MILLIS = TimeUnit.DAYS.toMillis(8)
    }

    /**
     * Returns null when not logged in. The local cache is used unless it is empty or forceSync is
     * set, and any fetch failure falls back to the cached list, which may itself be null.
     */
    suspend fun getFolders(forceSync: Boolean): List<Folder>? {
        if (!authManager.isLoggedIn()) return null
        val dao = database.userStateDao() 

        val localFolders = dao.getFoldersWithMediaIds()

        if (localFolders.isNullOrEmpty() || forceSync) {
            val currentUser = authManager.authUser 
                ?: return localFolders?.map { it.toFolder() }

            // runCatching turns any network or parsing exception into null, which selects the
            // cached fallback below.
            val folders = runCatching {
                remoteSource.pageApi.fetchFolders(SourceLookup.defaultSource.apiSlug, currentUser.id)

            }.getOrNull()

            if (folders != null) {
                val drafts = folders.map { folder ->
                    FolderDraft(
                        folderId = folder.id,
                        name = folder.name,
                        itemCount = folder.order,
                        isPublic = folder.expanded,
                        isSystem = folder.system,
                        postion = folder.mediaCount,
                        parentId = folder.level,
                        siteIds = arrayOf<Int?>(*(folder.mediaIds ?: arrayOf()))
                    )
                }


                // Only the remote list is persisted; the method then returns the remote folders
                // directly, not the re-read cache.
                ReportSyncRepository.syncItems(database.userStateDao(), ArrayList(drafts))

                return folders
            }
            else return localFolders?.map { it.toFolder() }
        }

        // The check above rules out null or empty here, so localFolders can be mapped without a
        // safe call.
        return localFolders.map { it.toFolder() }
    }

    /**
     * Items that are not FilterState, or whose values do not contain the folder id, are removed in
     * place from the returned groups. A non-numeric folderId makes toInt throw.
     */
    suspend fun getFiltersByFolder(folderId: String): List<FilterGroup>? {
        return syncFilterGroups(folderId)?.onEach { group ->
            group.items = group.items.filter { filter ->
                (filter as? FilterState)?.values?.contains(folderId.toInt()) == true
            }
        }
    }

    suspend fun syncFilterGroups(folderId: String): List<FilterGroup>? {
        // A database read error is printed and treated like an empty cache, forcing a remote
        // fetch.
        val localGroups = runCatching { 
            database.filterDao().allGroups()
        }.onFailure { it.printStackTrace() }.getOrNull()

        // Cached groups are used while they are fresh and none of them has filters
        if (!localGroups.isNullOrEmpty() &&
            !g_2.k0(localGroups.last().group.writeTime, FIVE_DAYS_MILLIS) &&
            localGroups.all { it.filters.isEmpty() }
        ) return localGroups.map { it.toFilterGroup() }

        // Unlike getFolders, this fetch is not wrapped in runCatching, so its exceptions reach the
        // caller.
        val groups = remoteSource.libraryApi.fetchFilters(folderId)
        
        if (groups == null) return localGroups?.map { it.toFilterGroup() }

        // One timestamp is shared by every group in this batch, so the freshness check on the last
        // group reflects the whole sync.
        val groupSyncTime = Date().time
        val filters = ArrayList<FilterEntity>()
        val groupsEntity = ArrayList<FilterGroupEntity>()
        
        groups.forEach { g ->
            val groupTag = g.tag
            g.items.filterIsInstance<FilterState>().forEach {
                // A filter with null values is stored with an empty array.
                val values = it.values?.let { v -> arrayOf<Int?>(*v) } ?: emptyArray()
                filters.add(FilterEntity(0, it.title, it.id, values, it.label, it.enabled, groupTag))
            }
            groupsEntity.add(FilterGroupEntity(groupSyncTime, groupTag, g.title, g.groupType.name))
        }

        FilterDao.replaceAll(database.filterDao(), groupsEntity, filters)
        return groups
    }


    /**
     * forceSync turns localServers into null, which skips the cache check.
     */
    suspend fun getImageServers(siteId: String, forceSync: Boolean): List<ServerConfig>? {
        val db = database.userStateDao() 
        val localServers = db.getAllExtensions()
            ?.let { filterMatching(siteId = siteId, list = it) }
            ?.takeUnless { forceSync }

        if (!localServers.isNullOrEmpty() && !g_2.k0(localServers.last().lastSyncTime, ONE_DAY_MILLIS)) {
            return localServers
        }

        val newServers = remoteSource.libraryApi.fetchImageServers(siteId, forceSync)
        
        if (newServers != null) {
            // The full server list is stored, but only entries matching siteId are returned.
            ReportSyncRepository.syncImageServers(database.userStateDao(), newServers)
        }
        return newServers?.let { filterMatching(siteId = siteId, list = it) }

    }

    /**
     * There is no force option, so cached types matching nameSpace are reused until g_2.k0 rejects
     * the last entry's updateTime over twelve days. The server result is returned without
     * filtering by nameSpace.
     */
    suspend fun getReportTypes(siteId: String, nameSpace: String): List<ExtensionInfo>? {
        val db = database.userStateDao() 
        val localTypes = db.getAllReportTypes()?.filter { type ->
            type.nameSpaces.contains(nameSpace)
        }

        if (!localTypes.isNullOrEmpty() && !g_2.k0(localTypes.last().updateTime, TWELVE_DAYS_MILLIS)) {
            return localTypes
        }

        val serverTypes = remoteSource.libraryApi.fetchReportTypes(siteId, nameSpace)
        if (serverTypes != null) {
            ReportSyncRepository.syncReportTypes(database.userStateDao(), serverTypes)
        }
        return serverTypes
    }
}
