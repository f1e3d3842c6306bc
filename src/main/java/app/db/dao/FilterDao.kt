/*
 * Reads and rewrites filter groups and their filters in a Room database. allGroups reads every
 * group row inside a transaction and seeds an empty list for each tag. It then hands that map to
 * fetchFiltersByTag, which fills the lists through the junction table before each group is paired
 * with its list. replaceAll runs clearAll and inserts the given groups and filters in one
 * transaction, then writes a 1-based position for each filter. The adapters and shared statements
 * are all built at construction against the same database.
 */
package app.db.dao

import android.database.Cursor
import androidx.collection.ArrayMap
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.withTransaction
import app.db.entity.FilterEntity
import app.db.entity.FilterGroupEntity
import app.db.entity.FilterGroupWithFilters
import app.db.entity.IndexedFilter
import actions.DaoValueAction
import converters.ArrayConverter
import ru.zenvavo.client.db.LibDatabase

class FilterDao(
  db: LibDatabase
) {
  @JvmField
  val __converter: ArrayConverter = ArrayConverter(6)

  @JvmField
  val __db: RoomDatabase = db

  @JvmField
  val insertAdapter: UpsertAdapter = UpsertAdapter(this, db, 3)

  @JvmField
  val entityAdapter: InsertionAdapter = InsertionAdapter(db, 4)

  @JvmField
  val nonReplacingEntityAdapter: InsertionAdapter = InsertionAdapter(db, 5, false)

  init {
    // Created for their side effects only; the instances are not kept.
    InsertionAdapter(db, 6)
    FilterUpdateAdapter(this, db)
  }

  @JvmField
  val sharedStatement15: SharedDeleteStatement = SharedDeleteStatement(db, 15)

  @JvmField
  val sharedStatement16: SharedDeleteStatement = SharedDeleteStatement(db, 16)

  @JvmField
  val sharedStatement17: SharedDeleteStatement = SharedDeleteStatement(db, 17)

  @JvmField
  val sharedStatement18: SharedDeleteStatement = SharedDeleteStatement(db, 18)

  @JvmField
  val sharedStatement14: SharedDeleteStatement = SharedDeleteStatement(db, 14)

  /**
   * Loads the filters linked to each group tag in [map] and appends them to that tag's list.
   */
  fun fetchFiltersByTag(map: ArrayMap<String, ArrayList<FilterEntity>>) {
    // The map is both input and output: its keys choose the rows and its value lists receive them,
    // so callers must seed a list for every key they want filled.
    val keys = map.keys
    if (keys.isEmpty()) {
      return
    }
    // Split large key sets so a single query never binds more than 999 arguments.
    if (map.size > 999) {
      val batch = ArrayMap<String, ArrayList<FilterEntity>>(999)
      val size = map.size
      var index = 0
      var count = 0
      // Example: with 2,100 keys, two full batches of 999 are sent from inside the loop and the
      // remaining 102 after it; each recursive call has at most 999 keys, so it takes the direct
      // path below.
      while (index < size) {
        batch.put(map.keyAt(index), map.valueAt(index))
        index++
        if (++count == 999) {
          fetchFiltersByTag(batch)
          // Clearing only empties the batch map, since the lists it held are the same objects
          // stored in map, so rows added during the recursive call still reach the caller's lists.
          batch.clear()
          count = 0
        }
      }
      if (count > 0) {
        fetchFiltersByTag(batch)
      }
      return
    }
    // The seven filter columns come first and the junction tag is column 7; the cursor reads below
    // depend on these positions.
    val builder: StringBuilder = StringBuilder("SELECT `filters`.`filterIndex` AS `filterIndex`,`filters`.`title` AS `title`,`filters`.`filterId` AS `filterId`,`filters`.`siteIds` AS `siteIds`,`filters`.`desc` AS `desc`,`filters`.`threeState` AS `threeState`,`filters`.`tag` AS `tag`,_junction.`tag` FROM `junction_group_filters` AS _junction INNER JOIN `filters` ON (_junction.`filterIndex` = `filters`.`filterIndex`) WHERE _junction.`tag` IN (")
    val inputSize = keys.size
    androidx.room.util.appendPlaceholders(builder, inputSize)
    val query = RoomSQLiteQuery.acquire(builder.append(")").toString(), inputSize)
    var argIndex = 1
    // SQLite bind positions start at 1, so argIndex begins there and advances once per key.
    for (key: String? in keys) {
      if (key == null) {
        query.bindNull(argIndex)
      } else {
        query.bindString(argIndex, key)
      }
      argIndex++
    }
    val cursor: Cursor = androidx.room.util.query(__db, query, false)
    try {
      while (cursor.moveToNext()) {
        // Rows whose junction tag is null or not a key of the map are skipped.
        val groupTag: String? = if (cursor.isNull(7)) null else cursor.getString(7)
        if (groupTag != null) {
          val relation = map[groupTag]
          if (relation != null) {
            val filterIndex = cursor.getInt(0)
            val title = if (cursor.isNull(1)) null else cursor.getString(1)
            val filterId = if (cursor.isNull(2)) null else cursor.getString(2)
            val siteIdsText = if (cursor.isNull(3)) null else cursor.getString(3)
            val siteIds = __converter.toIdArray(siteIdsText)
            val desc = if (cursor.isNull(4)) null else cursor.getString(4)
            // Any nonzero stored value counts as true.
            val threeState = cursor.getInt(5) != 0
            val tag = if (cursor.isNull(6)) null else cursor.getString(6)
            relation.add(FilterEntity(filterIndex, title, filterId, siteIds, desc, threeState, tag))
          }
        }
      }
    } finally {
      cursor.close()
    }
  }

  /**
   * Every row of `filters_groups` with its filters, read in one transaction.
   */
  suspend fun allGroups(): List<FilterGroupWithFilters> = __db.withTransaction {
    val query = RoomSQLiteQuery.acquire("SELECT * FROM filters_groups", 0)
    val cursor = androidx.room.util.query(__db, query, false)
    try {
      val tagIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "tag")
      val titleIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "title")
      val typeIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "type")
      val writeTimeIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "writeTime")
      // Every tag gets an empty list before the fetch, so a group with no linked filters ends up
      // with an empty list rather than none.
      val groups = ArrayList<FilterGroupEntity>(cursor.count)
      val filtersByTag = ArrayMap<String, ArrayList<FilterEntity>>()
      while (cursor.moveToNext()) {
        val tag = cursor.getString(tagIndex)
        val title = if (cursor.isNull(titleIndex)) null else cursor.getString(titleIndex)
        val type = if (cursor.isNull(typeIndex)) null else cursor.getString(typeIndex)
        groups.add(FilterGroupEntity(cursor.getLong(writeTimeIndex), tag, title, type))
        // If two rows share a tag, the later list replaces the earlier one and both groups receive
        // the same filled list.
        filtersByTag[tag] = ArrayList()
      }
      // One batched lookup covers all tags instead of one query per group.
      fetchFiltersByTag(filtersByTag)
      groups.map { entity ->
        FilterGroupWithFilters().apply {
          group = entity
          filters = filtersByTag[entity.tag].orEmpty()
        }
      }
    } finally {
      cursor.close()
      query.release()
    }
  }

  companion object {
    @JvmStatic
    suspend fun clearAll(dao: FilterDao) {
      // The four tasks run one after another, each through its own execute call; when called from
      // replaceAll they run inside its withTransaction block.
      CoroutinesRoom.execute(dao.__db, true, StatementTask(dao, 0))
      CoroutinesRoom.execute(dao.__db, true, StatementTask(dao, 1))
      CoroutinesRoom.execute(dao.__db, true, StatementTask(dao, 3))
      CoroutinesRoom.execute(dao.__db, true, StatementTask(dao, 4))
    }

    @JvmStatic
    suspend fun replaceAll(
      dao: FilterDao,
      groups: ArrayList<FilterGroupEntity>,
      filters: ArrayList<FilterEntity>
    ) {
      // Clearing and inserting share one transaction, so a failure during the inserts also rolls
      // back the clear.
      dao.__db.withTransaction {
        clearAll(dao)
        val groupArray = groups.toTypedArray()
        CoroutinesRoom.execute(dao.__db, true, DaoValueAction(dao, 10, groupArray.copyOf()))
        val filterArray = filters.toTypedArray()
        CoroutinesRoom.execute(dao.__db, true, DaoValueAction(dao, 9, filterArray.copyOf()))
      }
      // Failures while writing the filter order are only logged.
      runCatching {
        // This runs after the transaction above has finished, so a failure here leaves the new
        // groups and filters in place.
        if (filters.isNotEmpty()) {
          CoroutinesRoom.execute(dao.__db, true, StatementTask(dao, 2))
          // Positions follow list order and start at 1: the first filter gets 1 and the third gets
          // 3, each paired with that filter's tag.
          val indexes = filters.mapIndexed { index, filter -> IndexedFilter(filter.tag, index + 1) }
          for (indexed in indexes) {
            // Each position is written by a separate execute call, outside any shared transaction.
            CoroutinesRoom.execute(dao.__db, true, DaoValueAction(dao, 11, indexed))
          }
        }
      }.exceptionOrNull()?.printStackTrace()
    }
  }
}
