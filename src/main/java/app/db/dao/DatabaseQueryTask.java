/*
 * Runs one prepared Room query through Callable.call and turns the cursor into a result chosen by
 * kind: a nullable Integer, a list of MediaSummary rows, or a single nullable MediaSummary. The
 * database comes from owner's database field, and this task binds no query arguments itself. Every
 * branch follows the same order: open the cursor, map it, then close the cursor and release the
 * query in a finally block. Both cleanup steps therefore happen whether the mapping returns or
 * throws.
 */
package app.db.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.model.MediaSummary;
import androidx.room.RoomSQLiteQuery;

public final class DatabaseQueryTask implements Callable {

    /**
     * 0 yields an Integer or null, 2 a single MediaSummary or null, and 1 or any other value a
     * list. Kinds 1 and default run identical code.
     */
    public final int kind;
    public final CrashReporter owner;
    /**
     * Every branch releases this query in its finally block. After one call it has been handed
     * back to Room, so the same task should not be called twice.
     */
    public final RoomSQLiteQuery query;

    public DatabaseQueryTask(CrashReporter owner, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.query = query;
    }

    @Override
    public final Object call() {
        int kind = this.kind;
        RoomSQLiteQuery sqlQuery = this.query;
        switch (kind) {
            case 0: {
                // Single integer from the first column of the first row
                Cursor cursor = androidx.room.util.DBUtil.query(this.owner.database, sqlQuery, false);
                try {
                    // Both an empty result and a NULL in the first column give null. For example,
                    // no rows gives null, and one row holding 7 gives 7.
                    Integer count = cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
                    return count;
                } finally {
                    // The cursor is closed before the query is released. The finally block runs
                    // even after the return above has picked its value.
                    cursor.close();
                    sqlQuery.release();
                }
            }
            case 1: {
                Cursor cursor = androidx.room.util.DBUtil.query(this.owner.database, sqlQuery, false);
                try {
                    // All twelve lookups throw if the result lacks that column name. Because they
                    // sit inside try, the finally block still closes the cursor and releases the
                    // query.
                    int hashIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hashId");
                    int nameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int imageUrlIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
                    int slugUrlIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "slugUrl");
                    int typeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int modelIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "model");
                    int ratingIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rating");
                    int sourceIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "source");
                    int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int yearIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "year");
                    int statusIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int writeTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "writeTime");
                    // getCount only sizes the list up front. The loop below decides how many items
                    // are actually added.
                    ArrayList results = new ArrayList(cursor.getCount());
                    // A fresh cursor sits before the first row, so moveToNext visits every row,
                    // and zero rows leave an empty list rather than null.
                    while (cursor.moveToNext()) {
                        // Arguments follow the MediaSummary constructor order: hashId, name,
                        // imageUrl, slugUrl, type, model, rating, source, id, year, status,
                        // writeTime. hashId and id are read with getInt and getLong and no null
                        // check. The ten string columns become null when the stored value is NULL.
                        MediaSummary mediaSummary = new MediaSummary(cursor.getInt(hashIdIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(slugUrlIndex) ? null : cursor.getString(slugUrlIndex), cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex), cursor.isNull(modelIndex) ? null : cursor.getString(modelIndex), cursor.isNull(ratingIndex) ? null : cursor.getString(ratingIndex), cursor.isNull(sourceIndex) ? null : cursor.getString(sourceIndex), cursor.getLong(idIndex), cursor.isNull(yearIndex) ? null : cursor.getString(yearIndex), cursor.isNull(statusIndex) ? null : cursor.getString(statusIndex), cursor.isNull(writeTimeIndex) ? null : cursor.getString(writeTimeIndex));
                        results.add(mediaSummary);
                    }
                    return results;
                } finally {
                    cursor.close();
                    sqlQuery.release();
                }
            }
            case 2: {
                Cursor cursor = androidx.room.util.DBUtil.query(this.owner.database, sqlQuery, false);
                try {
                    int hashIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hashId");
                    int nameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int imageUrlIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
                    int slugUrlIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "slugUrl");
                    int typeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int modelIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "model");
                    int ratingIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rating");
                    int sourceIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "source");
                    int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int yearIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "year");
                    int statusIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int writeTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "writeTime");
                    // Only the first row is mapped, and any later rows are ignored. An empty
                    // result gives null instead of throwing.
                    MediaSummary mediaSummary = cursor.moveToFirst() ? new MediaSummary(cursor.getInt(hashIdIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(slugUrlIndex) ? null : cursor.getString(slugUrlIndex), cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex), cursor.isNull(modelIndex) ? null : cursor.getString(modelIndex), cursor.isNull(ratingIndex) ? null : cursor.getString(ratingIndex), cursor.isNull(sourceIndex) ? null : cursor.getString(sourceIndex), cursor.getLong(idIndex), cursor.isNull(yearIndex) ? null : cursor.getString(yearIndex), cursor.isNull(statusIndex) ? null : cursor.getString(statusIndex), cursor.isNull(writeTimeIndex) ? null : cursor.getString(writeTimeIndex)) : null;
                    return mediaSummary;
                } finally {
                    cursor.close();
                    // Released here just as in the other branches, so case 2 leaves the query in
                    // the same state.
                    sqlQuery.release();
                }
            }
            // Any kind other than 0, 1 or 2 lands here, including negative values, and maps every
            // row exactly as case 1 does.
            default: {
                Cursor cursor = androidx.room.util.DBUtil.query(this.owner.database, sqlQuery, false);
                try {
                    int hashIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hashId");
                    int nameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int imageUrlIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
                    int slugUrlIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "slugUrl");
                    int typeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int modelIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "model");
                    int ratingIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rating");
                    int sourceIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "source");
                    int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int yearIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "year");
                    int statusIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int writeTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "writeTime");
                    ArrayList results = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        MediaSummary mediaSummary = new MediaSummary(cursor.getInt(hashIdIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(slugUrlIndex) ? null : cursor.getString(slugUrlIndex), cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex), cursor.isNull(modelIndex) ? null : cursor.getString(modelIndex), cursor.isNull(ratingIndex) ? null : cursor.getString(ratingIndex), cursor.isNull(sourceIndex) ? null : cursor.getString(sourceIndex), cursor.getLong(idIndex), cursor.isNull(yearIndex) ? null : cursor.getString(yearIndex), cursor.isNull(statusIndex) ? null : cursor.getString(statusIndex), cursor.isNull(writeTimeIndex) ? null : cursor.getString(writeTimeIndex));
                        results.add(mediaSummary);
                    }
                    return results;
                } finally {
                    cursor.close();
                    sqlQuery.release();
                }
            }
        }
    }
}
