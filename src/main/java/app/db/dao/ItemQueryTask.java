package app.db.dao;

import android.database.Cursor;

import chapter.model.MangaChapterData;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Maps query results into MangaChapterData. caseIndex 0 returns the first row or null. 1, 2 and
 * every other value return all rows as a list.
 */
public final class ItemQueryTask implements Callable {
    public final int caseIndex;
    public final androidx.room.RoomSQLiteQuery query;
    public final RequestBuilder repository;

    public ItemQueryTask(RequestBuilder requestBuilder, androidx.room.RoomSQLiteQuery sqlQuery, int i) {
        this.caseIndex = i;
        this.repository = requestBuilder;
        this.query = sqlQuery;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.caseIndex) {
            case 0: {
                androidx.room.RoomDatabase database = (androidx.room.RoomDatabase) this.repository.url;
                androidx.room.RoomSQLiteQuery sqlQuery = this.query;
                // The cursor is opened before the try, so if this call throws, neither close() nor
                // release() runs.
                Cursor cursor = androidx.appcompat.app.a_2.E(database, sqlQuery, false);
                try {
                    // Columns are found by name, so their order in the SQL does not matter. Each
                    // position is resolved once, before any row is read.
                    int volumeIndex = android.support.v4.media.session.a_2.C(cursor, "volume");
                    int numberIndex = android.support.v4.media.session.a_2.C(cursor, "number");
                    int branchIdIndex = android.support.v4.media.session.a_2.C(cursor, "branchId");
                    int teamLabelIndex = android.support.v4.media.session.a_2.C(cursor, "teamLabel");
                    int progressIndex = android.support.v4.media.session.a_2.C(cursor, "progress");
                    int totalProgressIndex = android.support.v4.media.session.a_2.C(cursor, "totalProgress");
                    int idIndex = android.support.v4.media.session.a_2.C(cursor, "id");
                    int nameIndex = android.support.v4.media.session.a_2.C(cursor, "name");
                    int imageUrlIndex = android.support.v4.media.session.a_2.C(cursor, "imageUrl");
                    int slugUrlIndex = android.support.v4.media.session.a_2.C(cursor, "slugUrl");
                    int typeIndex = android.support.v4.media.session.a_2.C(cursor, "type");
                    int modelIndex = android.support.v4.media.session.a_2.C(cursor, "model");
                    int sourceIndex = android.support.v4.media.session.a_2.C(cursor, "source");
                    int contentIdIndex = android.support.v4.media.session.a_2.C(cursor, "contentId");
                    int localVersionIndex = android.support.v4.media.session.a_2.C(cursor, "localVersion");
                    int isFinishedIndex = android.support.v4.media.session.a_2.C(cursor, "isFinished");
                    int writeTimeIndex = android.support.v4.media.session.a_2.C(cursor, "writeTime");
                    // moveToFirst() is false on an empty result, which yields null rather than an
                    // object, and any rows after the first are ignored. Arguments follow the
                    // constructor's order, not the lookup order above. Nullable columns are tested
                    // with isNull first because getInt and getLong return primitives and cannot
                    // give null. id, contentId, writeTime, progress and totalProgress are read
                    // without that test, so a NULL there never becomes null. isFinished is true
                    // for any nonzero value, so 2 reads as true.
                    return cursor.moveToFirst() ? new MangaChapterData(cursor.getLong(idIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(slugUrlIndex) ? null : cursor.getString(slugUrlIndex), cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex), cursor.isNull(modelIndex) ? null : cursor.getString(modelIndex), cursor.isNull(sourceIndex) ? null : cursor.getString(sourceIndex), cursor.getLong(contentIdIndex), cursor.isNull(localVersionIndex) ? null : Integer.valueOf(cursor.getInt(localVersionIndex)), cursor.getInt(isFinishedIndex) != 0, cursor.getLong(writeTimeIndex), cursor.isNull(volumeIndex) ? null : cursor.getString(volumeIndex), cursor.isNull(numberIndex) ? null : cursor.getString(numberIndex), cursor.isNull(branchIdIndex) ? null : Long.valueOf(cursor.getLong(branchIdIndex)), cursor.isNull(teamLabelIndex) ? null : cursor.getString(teamLabelIndex), cursor.getInt(progressIndex), cursor.getInt(totalProgressIndex)) : null;
                } finally {
                    // close() runs before release(), and both run whether mapping succeeded or threw. If
                    // close() itself throws, release() is skipped.
                    cursor.close();
                    sqlQuery.release();
                }
            }
            // Same column mapping as case 0, but collects every row instead of only the first.
            case 1: {
                androidx.room.RoomDatabase database = (androidx.room.RoomDatabase) this.repository.url;
                androidx.room.RoomSQLiteQuery sqlQuery = this.query;
                Cursor cursor = androidx.appcompat.app.a_2.E(database, sqlQuery, false);
                try {
                    int volumeIndex = android.support.v4.media.session.a_2.C(cursor, "volume");
                    int numberIndex = android.support.v4.media.session.a_2.C(cursor, "number");
                    int branchIdIndex = android.support.v4.media.session.a_2.C(cursor, "branchId");
                    int teamLabelIndex = android.support.v4.media.session.a_2.C(cursor, "teamLabel");
                    int progressIndex = android.support.v4.media.session.a_2.C(cursor, "progress");
                    int totalProgressIndex = android.support.v4.media.session.a_2.C(cursor, "totalProgress");
                    int idIndex = android.support.v4.media.session.a_2.C(cursor, "id");
                    int nameIndex = android.support.v4.media.session.a_2.C(cursor, "name");
                    int imageUrlIndex = android.support.v4.media.session.a_2.C(cursor, "imageUrl");
                    int slugUrlIndex = android.support.v4.media.session.a_2.C(cursor, "slugUrl");
                    int typeIndex = android.support.v4.media.session.a_2.C(cursor, "type");
                    int modelIndex = android.support.v4.media.session.a_2.C(cursor, "model");
                    int sourceIndex = android.support.v4.media.session.a_2.C(cursor, "source");
                    int contentIdIndex = android.support.v4.media.session.a_2.C(cursor, "contentId");
                    int localVersionIndex = android.support.v4.media.session.a_2.C(cursor, "localVersion");
                    int isFinishedIndex = android.support.v4.media.session.a_2.C(cursor, "isFinished");
                    int writeTimeIndex = android.support.v4.media.session.a_2.C(cursor, "writeTime");
                    // getCount() only presizes the list. The cursor starts before the first row,
                    // so moveToNext() visits each row exactly once.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Nullable columns are tested with isNull, so volume, number, teamLabel
                        // and the string fields can be null, and branchId and localVersion become
                        // boxed null. The remaining numeric columns always produce a value.
                        // isFinished maps any nonzero integer to true.
                        arrayList.add(new MangaChapterData(cursor.getLong(idIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(slugUrlIndex) ? null : cursor.getString(slugUrlIndex), cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex), cursor.isNull(modelIndex) ? null : cursor.getString(modelIndex), cursor.isNull(sourceIndex) ? null : cursor.getString(sourceIndex), cursor.getLong(contentIdIndex), cursor.isNull(localVersionIndex) ? null : Integer.valueOf(cursor.getInt(localVersionIndex)), cursor.getInt(isFinishedIndex) != 0, cursor.getLong(writeTimeIndex), cursor.isNull(volumeIndex) ? null : cursor.getString(volumeIndex), cursor.isNull(numberIndex) ? null : cursor.getString(numberIndex), cursor.isNull(branchIdIndex) ? null : Long.valueOf(cursor.getLong(branchIdIndex)), cursor.isNull(teamLabelIndex) ? null : cursor.getString(teamLabelIndex), cursor.getInt(progressIndex), cursor.getInt(totalProgressIndex)));
                    }
                    // When nothing matches, this is an empty list, never null.
                    return arrayList;
                } finally {
                    // Both cleanups run even if a row fails to map. A throw from close() skips
                    // release().
                    cursor.close();
                    sqlQuery.release();
                }
            }
            // Identical to case 1; caseIndex 2 yields the same list-of-all-rows result.
            case 2: {
                androidx.room.RoomDatabase database = (androidx.room.RoomDatabase) this.repository.url;
                androidx.room.RoomSQLiteQuery sqlQuery = this.query;
                Cursor cursor = androidx.appcompat.app.a_2.E(database, sqlQuery, false);
                try {
                    int volumeIndex = android.support.v4.media.session.a_2.C(cursor, "volume");
                    int numberIndex = android.support.v4.media.session.a_2.C(cursor, "number");
                    int branchIdIndex = android.support.v4.media.session.a_2.C(cursor, "branchId");
                    int teamLabelIndex = android.support.v4.media.session.a_2.C(cursor, "teamLabel");
                    int progressIndex = android.support.v4.media.session.a_2.C(cursor, "progress");
                    int totalProgressIndex = android.support.v4.media.session.a_2.C(cursor, "totalProgress");
                    int idIndex = android.support.v4.media.session.a_2.C(cursor, "id");
                    int nameIndex = android.support.v4.media.session.a_2.C(cursor, "name");
                    int imageUrlIndex = android.support.v4.media.session.a_2.C(cursor, "imageUrl");
                    int slugUrlIndex = android.support.v4.media.session.a_2.C(cursor, "slugUrl");
                    int typeIndex = android.support.v4.media.session.a_2.C(cursor, "type");
                    int modelIndex = android.support.v4.media.session.a_2.C(cursor, "model");
                    int sourceIndex = android.support.v4.media.session.a_2.C(cursor, "source");
                    int contentIdIndex = android.support.v4.media.session.a_2.C(cursor, "contentId");
                    int localVersionIndex = android.support.v4.media.session.a_2.C(cursor, "localVersion");
                    int isFinishedIndex = android.support.v4.media.session.a_2.C(cursor, "isFinished");
                    int writeTimeIndex = android.support.v4.media.session.a_2.C(cursor, "writeTime");
                    // moveToNext() starts before the first row, so no row is skipped or read
                    // twice.
                    ArrayList arrayList2 = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList2.add(new MangaChapterData(cursor.getLong(idIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(slugUrlIndex) ? null : cursor.getString(slugUrlIndex), cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex), cursor.isNull(modelIndex) ? null : cursor.getString(modelIndex), cursor.isNull(sourceIndex) ? null : cursor.getString(sourceIndex), cursor.getLong(contentIdIndex), cursor.isNull(localVersionIndex) ? null : Integer.valueOf(cursor.getInt(localVersionIndex)), cursor.getInt(isFinishedIndex) != 0, cursor.getLong(writeTimeIndex), cursor.isNull(volumeIndex) ? null : cursor.getString(volumeIndex), cursor.isNull(numberIndex) ? null : cursor.getString(numberIndex), cursor.isNull(branchIdIndex) ? null : Long.valueOf(cursor.getLong(branchIdIndex)), cursor.isNull(teamLabelIndex) ? null : cursor.getString(teamLabelIndex), cursor.getInt(progressIndex), cursor.getInt(totalProgressIndex)));
                    }
                    return arrayList2;
                } finally {
                    // Both cleanups run even if a row fails to map. A throw from close() skips
                    // release().
                    cursor.close();
                    sqlQuery.release();
                }
            }
            // Reached for every caseIndex other than 0, 1 and 2, negatives included. The mapping
            // is the same as case 1.
            default: {
                androidx.room.RoomDatabase database = (androidx.room.RoomDatabase) this.repository.url;
                androidx.room.RoomSQLiteQuery sqlQuery = this.query;
                Cursor cursor = androidx.appcompat.app.a_2.E(database, sqlQuery, false);
                try {
                    int volumeIndex = android.support.v4.media.session.a_2.C(cursor, "volume");
                    int numberIndex = android.support.v4.media.session.a_2.C(cursor, "number");
                    int branchIdIndex = android.support.v4.media.session.a_2.C(cursor, "branchId");
                    int teamLabelIndex = android.support.v4.media.session.a_2.C(cursor, "teamLabel");
                    int progressIndex = android.support.v4.media.session.a_2.C(cursor, "progress");
                    int totalProgressIndex = android.support.v4.media.session.a_2.C(cursor, "totalProgress");
                    int idIndex = android.support.v4.media.session.a_2.C(cursor, "id");
                    int nameIndex = android.support.v4.media.session.a_2.C(cursor, "name");
                    int imageUrlIndex = android.support.v4.media.session.a_2.C(cursor, "imageUrl");
                    int slugUrlIndex = android.support.v4.media.session.a_2.C(cursor, "slugUrl");
                    int typeIndex = android.support.v4.media.session.a_2.C(cursor, "type");
                    int modelIndex = android.support.v4.media.session.a_2.C(cursor, "model");
                    int sourceIndex = android.support.v4.media.session.a_2.C(cursor, "source");
                    int contentIdIndex = android.support.v4.media.session.a_2.C(cursor, "contentId");
                    int localVersionIndex = android.support.v4.media.session.a_2.C(cursor, "localVersion");
                    int isFinishedIndex = android.support.v4.media.session.a_2.C(cursor, "isFinished");
                    int writeTimeIndex = android.support.v4.media.session.a_2.C(cursor, "writeTime");
                    // An empty result leaves this list empty, so the caller receives an empty list
                    // rather than null.
                    ArrayList arrayList3 = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList3.add(new MangaChapterData(cursor.getLong(idIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(slugUrlIndex) ? null : cursor.getString(slugUrlIndex), cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex), cursor.isNull(modelIndex) ? null : cursor.getString(modelIndex), cursor.isNull(sourceIndex) ? null : cursor.getString(sourceIndex), cursor.getLong(contentIdIndex), cursor.isNull(localVersionIndex) ? null : Integer.valueOf(cursor.getInt(localVersionIndex)), cursor.getInt(isFinishedIndex) != 0, cursor.getLong(writeTimeIndex), cursor.isNull(volumeIndex) ? null : cursor.getString(volumeIndex), cursor.isNull(numberIndex) ? null : cursor.getString(numberIndex), cursor.isNull(branchIdIndex) ? null : Long.valueOf(cursor.getLong(branchIdIndex)), cursor.isNull(teamLabelIndex) ? null : cursor.getString(teamLabelIndex), cursor.getInt(progressIndex), cursor.getInt(totalProgressIndex)));
                    }
                    return arrayList3;
                } finally {
                    // close() comes first, and an exception from it prevents release() from running.
                    cursor.close();
                    sqlQuery.release();
                }
            }
        }
    }
}
