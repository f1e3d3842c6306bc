/*
 * Runs a prepared Room query against the RoomDatabase held in a ResourceHolder and maps the rows
 * into MangaChapterData. caseIndex 0 returns only the first row's object, or null when there are
 * no rows; 1, 2 and every other index return a list of all rows. Each branch opens a cursor, looks
 * up seventeen columns by name, builds the objects, and then closes the cursor and releases the
 * query in a finally. The column mapping is written out four times, so any change to a column must
 * be made in every branch.
 */
package app.db.dao;

import android.database.Cursor;

import chapter.model.MangaChapterData;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Fields are set once in the constructor and never changed, so the branch and the query are fixed
 * for the task's whole life.
 */
public final class ItemQueryTask implements Callable {
    /**
     * Selects single-row mode for 0 and list mode for any other value. Branches 1, 2 and default
     * run identical code.
     */
    public final int caseIndex;
    /**
     * Prepared by the caller, whose SQL and bound arguments decide which rows come back; this
     * class only reads the columns it names.
     */
    public final androidx.room.RoomSQLiteQuery query;
    /**
     * Only its holder field is read, as the RoomDatabase to query.
     */
    public final ResourceHolder repository;

    /**
     * Takes the holder, query and index and stores each without checks, so a null holder only
     * fails once call() reads its field.
     */
    public ItemQueryTask(ResourceHolder requestBuilder, androidx.room.RoomSQLiteQuery sqlQuery, int i) {
        this.caseIndex = i;
        this.repository = requestBuilder;
        this.query = sqlQuery;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // The switch is on a final field, so a given task always takes the same branch.
        switch (this.caseIndex) {
            case 0: {
                // The cast comes before the query, so a holder of the wrong type throws
                // ClassCastException with no cursor open and nothing to clean up.
                androidx.room.RoomDatabase database = (androidx.room.RoomDatabase) this.repository.holder;
                androidx.room.RoomSQLiteQuery sqlQuery = this.query;
                // The cursor is opened before the try, so if this call throws, neither close() nor
                // release() runs.
                Cursor cursor = androidx.room.util.DBUtil.query(database, sqlQuery, false);
                try {
                    // Every lookup is by column name and throws if the name is missing from the
                    // result set, so the query must select all seventeen columns. The lookups run
                    // inside the try, so close and release still happen on that failure.
                    int volumeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "volume");
                    int numberIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "number");
                    int branchIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "branchId");
                    int teamLabelIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "teamLabel");
                    int progressIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    int totalProgressIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalProgress");
                    // The lookup order differs from the constructor's argument order, which is id,
                    // name, imageUrl, slugUrl, type, model, source, contentId, localVersion,
                    // isFinished and writeTime, then volume, number, branchId, teamLabel, progress
                    // and totalProgress.
                    int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int imageUrlIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
                    int slugUrlIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "slugUrl");
                    int typeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int modelIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "model");
                    int sourceIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "source");
                    int contentIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "contentId");
                    int localVersionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "localVersion");
                    // isFinished is read as an integer and turned into a boolean below.
                    int isFinishedIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isFinished");
                    int writeTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "writeTime");
                    // moveToFirst returns false on an empty cursor, which gives null; with several
                    // rows only the first is mapped and the rest are ignored. name, imageUrl,
                    // slugUrl, type, model, source, volume, number and teamLabel become null when
                    // the column is NULL, and localVersion and branchId become a null Integer or
                    // Long. id, contentId, writeTime, isFinished, progress and totalProgress are
                    // read with no null check. isFinished is true for any non-zero value, so 0
                    // gives false and 1 or 2 give true.
                    return cursor.moveToFirst() ? new MangaChapterData(cursor.getLong(idIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(slugUrlIndex) ? null : cursor.getString(slugUrlIndex), cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex), cursor.isNull(modelIndex) ? null : cursor.getString(modelIndex), cursor.isNull(sourceIndex) ? null : cursor.getString(sourceIndex), cursor.getLong(contentIdIndex), cursor.isNull(localVersionIndex) ? null : Integer.valueOf(cursor.getInt(localVersionIndex)), cursor.getInt(isFinishedIndex) != 0, cursor.getLong(writeTimeIndex), cursor.isNull(volumeIndex) ? null : cursor.getString(volumeIndex), cursor.isNull(numberIndex) ? null : cursor.getString(numberIndex), cursor.isNull(branchIdIndex) ? null : Long.valueOf(cursor.getLong(branchIdIndex)), cursor.isNull(teamLabelIndex) ? null : cursor.getString(teamLabelIndex), cursor.getInt(progressIndex), cursor.getInt(totalProgressIndex)) : null;
                } finally {
                    // close() runs before release(), and both run whether mapping succeeded or threw. If
                    // close() itself throws, release() is skipped.
                    cursor.close();
                    // After this release the query belongs back to Room's shared pool, so the same
                    // task should not have call() run on it again.
                    sqlQuery.release();
                }
            }
            // In list mode every row becomes one element, in cursor order.
            case 1: {
                androidx.room.RoomDatabase database = (androidx.room.RoomDatabase) this.repository.holder;
                androidx.room.RoomSQLiteQuery sqlQuery = this.query;
                Cursor cursor = androidx.room.util.DBUtil.query(database, sqlQuery, false);
                try {
                    // These are the same seventeen name lookups as in branch 0, and a missing
                    // column throws before any row is read.
                    int volumeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "volume");
                    int numberIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "number");
                    int branchIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "branchId");
                    int teamLabelIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "teamLabel");
                    int progressIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    int totalProgressIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalProgress");
                    int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int imageUrlIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
                    int slugUrlIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "slugUrl");
                    int typeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int modelIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "model");
                    int sourceIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "source");
                    int contentIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "contentId");
                    int localVersionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "localVersion");
                    int isFinishedIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isFinished");
                    int writeTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "writeTime");
                    // The capacity is the row count, so the list does not grow while it fills. An
                    // empty result yields an empty list, never null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    // The cursor starts before the first row, so the first moveToNext lands on row
                    // 0 and the loop stops after the last row; three rows give three iterations.
                    while (cursor.moveToNext()) {
                        // Each row uses the same nullable-column rules and argument order as the
                        // single-row branch.
                        arrayList.add(new MangaChapterData(cursor.getLong(idIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(slugUrlIndex) ? null : cursor.getString(slugUrlIndex), cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex), cursor.isNull(modelIndex) ? null : cursor.getString(modelIndex), cursor.isNull(sourceIndex) ? null : cursor.getString(sourceIndex), cursor.getLong(contentIdIndex), cursor.isNull(localVersionIndex) ? null : Integer.valueOf(cursor.getInt(localVersionIndex)), cursor.getInt(isFinishedIndex) != 0, cursor.getLong(writeTimeIndex), cursor.isNull(volumeIndex) ? null : cursor.getString(volumeIndex), cursor.isNull(numberIndex) ? null : cursor.getString(numberIndex), cursor.isNull(branchIdIndex) ? null : Long.valueOf(cursor.getLong(branchIdIndex)), cursor.isNull(teamLabelIndex) ? null : cursor.getString(teamLabelIndex), cursor.getInt(progressIndex), cursor.getInt(totalProgressIndex)));
                    }
                    // The list is returned only after the loop ends, and the finally then closes
                    // the cursor and releases the query before the caller gets the list.
                    return arrayList;
                } finally {
                    // Both cleanups run even if a row fails to map. A throw from close() skips
                    // release().
                    cursor.close();
                    sqlQuery.release();
                }
            }
            // The code is identical to branch 1, and the rows come from whatever query this task
            // was built with.
            case 2: {
                androidx.room.RoomDatabase database = (androidx.room.RoomDatabase) this.repository.holder;
                androidx.room.RoomSQLiteQuery sqlQuery = this.query;
                Cursor cursor = androidx.room.util.DBUtil.query(database, sqlQuery, false);
                try {
                    int volumeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "volume");
                    int numberIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "number");
                    int branchIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "branchId");
                    int teamLabelIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "teamLabel");
                    int progressIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    int totalProgressIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalProgress");
                    int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int imageUrlIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
                    int slugUrlIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "slugUrl");
                    int typeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int modelIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "model");
                    int sourceIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "source");
                    int contentIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "contentId");
                    int localVersionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "localVersion");
                    int isFinishedIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isFinished");
                    int writeTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "writeTime");
                    // Presized to the row count, the list stays empty when the query matches no
                    // rows.
                    ArrayList arrayList2 = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Row mapping matches branches 0 and 1 field for field. A throw while
                        // mapping one row abandons the partly filled list.
                        arrayList2.add(new MangaChapterData(cursor.getLong(idIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(slugUrlIndex) ? null : cursor.getString(slugUrlIndex), cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex), cursor.isNull(modelIndex) ? null : cursor.getString(modelIndex), cursor.isNull(sourceIndex) ? null : cursor.getString(sourceIndex), cursor.getLong(contentIdIndex), cursor.isNull(localVersionIndex) ? null : Integer.valueOf(cursor.getInt(localVersionIndex)), cursor.getInt(isFinishedIndex) != 0, cursor.getLong(writeTimeIndex), cursor.isNull(volumeIndex) ? null : cursor.getString(volumeIndex), cursor.isNull(numberIndex) ? null : cursor.getString(numberIndex), cursor.isNull(branchIdIndex) ? null : Long.valueOf(cursor.getLong(branchIdIndex)), cursor.isNull(teamLabelIndex) ? null : cursor.getString(teamLabelIndex), cursor.getInt(progressIndex), cursor.getInt(totalProgressIndex)));
                    }
                    // The list holds one entry per row, in the order the cursor returned them.
                    return arrayList2;
                } finally {
                    // Both cleanups run even if a row fails to map. A throw from close() skips
                    // release().
                    cursor.close();
                    sqlQuery.release();
                }
            }
            // Reached for 3 and for every other index besides 0, 1 and 2, including negatives. It
            // behaves exactly like branch 1.
            default: {
                androidx.room.RoomDatabase database = (androidx.room.RoomDatabase) this.repository.holder;
                androidx.room.RoomSQLiteQuery sqlQuery = this.query;
                Cursor cursor = androidx.room.util.DBUtil.query(database, sqlQuery, false);
                try {
                    int volumeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "volume");
                    int numberIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "number");
                    int branchIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "branchId");
                    int teamLabelIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "teamLabel");
                    int progressIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    int totalProgressIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalProgress");
                    int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int imageUrlIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
                    int slugUrlIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "slugUrl");
                    int typeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int modelIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "model");
                    int sourceIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "source");
                    int contentIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "contentId");
                    int localVersionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "localVersion");
                    int isFinishedIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isFinished");
                    int writeTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "writeTime");
                    // Sized from getCount, which is the full row count of the result.
                    ArrayList arrayList3 = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // The mapping here is copied from the other branches, so a new or renamed
                        // column needs the same edit in all four places.
                        arrayList3.add(new MangaChapterData(cursor.getLong(idIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(slugUrlIndex) ? null : cursor.getString(slugUrlIndex), cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex), cursor.isNull(modelIndex) ? null : cursor.getString(modelIndex), cursor.isNull(sourceIndex) ? null : cursor.getString(sourceIndex), cursor.getLong(contentIdIndex), cursor.isNull(localVersionIndex) ? null : Integer.valueOf(cursor.getInt(localVersionIndex)), cursor.getInt(isFinishedIndex) != 0, cursor.getLong(writeTimeIndex), cursor.isNull(volumeIndex) ? null : cursor.getString(volumeIndex), cursor.isNull(numberIndex) ? null : cursor.getString(numberIndex), cursor.isNull(branchIdIndex) ? null : Long.valueOf(cursor.getLong(branchIdIndex)), cursor.isNull(teamLabelIndex) ? null : cursor.getString(teamLabelIndex), cursor.getInt(progressIndex), cursor.getInt(totalProgressIndex)));
                    }
                    // An empty result returns an empty list here, unlike branch 0, which returns
                    // null.
                    return arrayList3;
                } finally {
                    // close() comes first, and an exception from it prevents release() from running.
                    cursor.close();
                    // The query is released last, after the cursor is closed, so it goes back to
                    // the pool only once its cursor is shut.
                    sqlQuery.release();
                }
            }
        }
    }
}
