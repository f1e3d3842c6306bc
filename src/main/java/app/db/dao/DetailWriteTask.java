/*
 * Runs one database write for a MediaSummary as a Callable and picks, by caseIndex, which object
 * held by the CrashReporter receives the item. Every branch takes the RoomDatabase from
 * repository.database, wraps the write in the same c(), o(), j() sequence, and returns
 * kotlin.Unit.
 */
package app.db.dao;

import app.model.MediaSummary;

import java.util.concurrent.Callable;

public final class DetailWriteTask implements Callable {
    public final int caseIndex;
    public final MediaSummary item;
    public final CrashReporter repository;

    public DetailWriteTask(CrashReporter crashReporter, MediaSummary mediaSummary, int i) {
        this.caseIndex = i;
        this.repository = crashReporter;
        this.item = mediaSummary;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Index 0 routes to clickBinder.w and 1 to parentFragment.x. Any other value, such as 2 or
        // -1, goes to itemBinder.w.
        switch (this.caseIndex) {
            case 0: {
                androidx.room.RoomDatabase database = (androidx.room.RoomDatabase) this.repository.database;
                // c() sits before the try, so if it throws, j() is skipped. o() is reached only
                // when the write returns normally, while j() in the finally runs whether the write
                // succeeded or threw.
                database.c();
                try {
                    ((DaoHelper) this.repository.clickBinder).w(this.item);
                    database.o();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    database.j();
                }
            }
            case 1: {
                androidx.room.RoomDatabase database = (androidx.room.RoomDatabase) this.repository.database;
                database.c();
                try {
                    ((QueueInsertAdapter) this.repository.parentFragment).x(this.item);
                    database.o();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    database.j();
                }
            }
            default: {
                androidx.room.RoomDatabase database = (androidx.room.RoomDatabase) this.repository.database;
                database.c();
                try {
                    ((DaoHelper) this.repository.itemBinder).w(this.item);
                    database.o();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    database.j();
                }
            }
        }
    }
}
