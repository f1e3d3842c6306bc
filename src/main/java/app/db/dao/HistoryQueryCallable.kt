/*
 * Runs one prepared Room query against the DAO's database and turns the cursor rows into model
 * objects, with kind choosing the mapping. Each branch first looks up its column indexes by name,
 * then reads the rows, passing text columns that hold id or string lists through the DAO's
 * converters. Every branch closes the cursor and releases the query in a finally block, so an
 * instance serves one call and its query is not reusable afterwards.
 */
package app.db.dao

import androidx.room.RoomSQLiteQuery
import app.model.ExtensionInfo
import app.model.FolderDraft
import app.model.ServerConfig
import app.model.UserProfile
import java.util.concurrent.Callable

/**
 * kind selects the row mapping. 0 gives one UserProfile or null, 1 a FolderDraft list, 2 a
 * ServerConfig list, and any other value a ExtensionInfo list.
 */
class HistoryQueryCallable(
    @JvmField val dao: ReportSyncRepository,
    @JvmField val query: RoomSQLiteQuery,
    @JvmField val kind: Int
) : Callable<Any?> {

    /**
     * Any exception from the cursor or from a non-null assertion reaches the caller, but only
     * after the cleanup has run.
     */
    override fun call(): Any? {
        return when (kind) {
            0 -> {
                val cursor = androidx.room.util.query(dao.database, query, false)
                try {
                    // Indexes are looked up once, before any row is read; a column missing from
                    // the result makes getColumnIndexOrThrow throw at this point.
                    val intField = androidx.room.util.getColumnIndexOrThrow(cursor, "id")
                    val searchText = androidx.room.util.getColumnIndexOrThrow(cursor, "username")
                    val idx0 = androidx.room.util.getColumnIndexOrThrow(cursor, "avatar")
                    val colIndex0 = androidx.room.util.getColumnIndexOrThrow(cursor, "email")
                    val intField4 = androidx.room.util.getColumnIndexOrThrow(cursor, "firstAuthTime")
                    val lastAuthTime = androidx.room.util.getColumnIndexOrThrow(cursor, "lastAuthTime")
                    val colIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "writeTime")
                    // Only the first row is read, any further rows are ignored, and an empty
                    // result gives null.
                    val moveToFirst = if (cursor.moveToFirst()) {
                        val l = cursor.getLong(intField)
                        val str = if (cursor.isNull(searchText)) null else cursor.getString(searchText)
                        val str6 = if (cursor.isNull(idx0)) null else cursor.getString(idx0)
                        val str7 = if (cursor.isNull(colIndex0)) null else cursor.getString(colIndex0)
                        val l6 = if (cursor.isNull(intField4)) null else cursor.getLong(intField4)
                        val l10 = if (cursor.isNull(lastAuthTime)) null else cursor.getLong(lastAuthTime)
                        // username must be non-null or the !! throws. avatar, email and the two
                        // auth times may be null, while id and writeTime are read as plain longs.
                        UserProfile(l, str!!, str6, str7, l6, l10, cursor.getLong(colIndex))
                    } else null
                    moveToFirst
                } finally {
                    // The cursor is closed before the query is released, and both steps run even
                    // if mapping throws, so the pooled query is returned on every path.
                    cursor.close()
                    query.release()
                }
            }
            1 -> {
                val cursor3 = androidx.room.util.query(dao.database, query, false)
                try {
                    val adapterPosition = androidx.room.util.getColumnIndexOrThrow(cursor3, "id")
                    val bindingAdapterPosition = androidx.room.util.getColumnIndexOrThrow(cursor3, "name")
                    val url = androidx.room.util.getColumnIndexOrThrow(cursor3, "count")
                    val a = androidx.room.util.getColumnIndexOrThrow(cursor3, "notify")
                    val length = androidx.room.util.getColumnIndexOrThrow(cursor3, "color")
                    val i = androidx.room.util.getColumnIndexOrThrow(cursor3, "textColor")
                    val intField2 = androidx.room.util.getColumnIndexOrThrow(cursor3, "siteIds")
                    // The list is sized from the row count, so it does not grow while rows are
                    // added.
                    val arrayList = java.util.ArrayList<FolderDraft>(cursor3.count)
                    while (cursor3.moveToNext()) {
                        // A blank FolderDraft is created first, and each field is then set from
                        // the row.
                        val folderEntity = FolderDraft(0, "", 0, false, false, 0, 0, arrayOf())
                        folderEntity.folderId = (cursor3.getInt(adapterPosition))
                        val str2 = if (cursor3.isNull(bindingAdapterPosition)) null else cursor3.getString(bindingAdapterPosition)
                        folderEntity.name = (str2!!)
                        folderEntity.itemCount = (cursor3.getInt(url))
                        // Fields are filled by the code's own pairing, not by matching names:
                        // notify sets isPublic for any non-zero int, color sets postion and
                        // textColor sets parentId.
                        folderEntity.isPublic = (cursor3.getInt(a) != 0)
                        folderEntity.postion = (cursor3.getInt(length))
                        folderEntity.parentId = (cursor3.getInt(i))
                        val str72 = if (cursor3.isNull(intField2)) null else cursor3.getString(intField2)
                        // The siteIds text goes through the DAO's valueConverter, which receives
                        // null when the column is NULL.
                        folderEntity.siteIds = (dao.valueConverter.toIdArray(str72))
                        arrayList.add(folderEntity)
                    }
                    arrayList
                } finally {
                    cursor3.close()
                    query.release()
                }
            }
            2 -> {
                val cursor4 = androidx.room.util.query(dao.database, query, false)
                try {
                    val adapterPosition = androidx.room.util.getColumnIndexOrThrow(cursor4, "id")
                    val bindingAdapterPosition = androidx.room.util.getColumnIndexOrThrow(cursor4, "serverId")
                    val url = androidx.room.util.getColumnIndexOrThrow(cursor4, "url")
                    val a = androidx.room.util.getColumnIndexOrThrow(cursor4, "siteIds")
                    val length = androidx.room.util.getColumnIndexOrThrow(cursor4, "createdTime")
                    val arrayList = java.util.ArrayList<ServerConfig>(cursor4.count)
                    while (cursor4.moveToNext()) {
                        // serverId and url must be non-null, and siteIds passes through
                        // valueConverter as in the folder branch.
                        val serverId = cursor4.getInt(adapterPosition)
                        val str69 = if (cursor4.isNull(bindingAdapterPosition)) null else cursor4.getString(bindingAdapterPosition)
                        val str70 = if (cursor4.isNull(url)) null else cursor4.getString(url)
                        arrayList.add(ServerConfig(serverId, str69!!, str70!!, dao.valueConverter.toIdArray(if (cursor4.isNull(a)) null else cursor4.getString(a)), cursor4.getLong(length)))
                    }
                    arrayList
                } finally {
                    cursor4.close()
                    query.release()
                }
            }
            else -> {
                val cursor = androidx.room.util.query(dao.database, query, false)
                try {
                    val idIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "id")
                    val nameIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "name")
                    val labelIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "label")
                    val permissionsIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "permissions")
                    val commentRequiredIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "commentRequired")
                    val descriptionIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "description")
                    val nameSpacesIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "nameSpaces")
                    val orderIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "order")
                    val createdTimeIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "createdTime")
                    val arrayList = java.util.ArrayList<ExtensionInfo>(cursor.count)
                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(idIndex)
                        val name = if (cursor.isNull(nameIndex)) null else cursor.getString(nameIndex)
                        val label = if (cursor.isNull(labelIndex)) null else cursor.getString(labelIndex)
                        val rawPermissions = if (cursor.isNull(permissionsIndex)) null else cursor.getString(permissionsIndex)
                        // permissions and nameSpaces are stored as text and turned into arrays by
                        // the DAO's fieldMapper, which receives null for NULL columns.
                        val permissions = dao.fieldMapper.toStringArray(rawPermissions)
                        // commentRequired is true for any non-zero value.
                        val commentRequired = cursor.getInt(commentRequiredIndex) != 0
                        val description = if (cursor.isNull(descriptionIndex)) null else cursor.getString(descriptionIndex)
                        val rawNameSpaces = if (cursor.isNull(nameSpacesIndex)) null else cursor.getString(nameSpacesIndex)
                        val nameSpaces = dao.fieldMapper.toStringArray(rawNameSpaces)
                        val order = cursor.getInt(orderIndex)
                        val createdTime = cursor.getLong(createdTimeIndex)
                        // name and label are asserted non-null, while description may stay null.
                        arrayList.add(ExtensionInfo(id, name!!, label!!, permissions, commentRequired, description, nameSpaces, order, createdTime))
                    }
                    arrayList
                } finally {
                    cursor.close()
                    query.release()
                }
            }
        }
    }
}
