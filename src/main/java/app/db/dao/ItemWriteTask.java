/*
 * Performs one write of a MangaChapterData against the RoomDatabase taken from the
 * RequestBuilder's url field. It picks the target by caseIndex and returns kotlin.Unit.
 */
package app.db.dao;

import chapter.model.MangaChapterData;

import java.util.concurrent.Callable;

public final class ItemWriteTask implements Callable {
    public final int caseIndex;
    public final MangaChapterData item;
    public final RequestBuilder repository;

    public ItemWriteTask(RequestBuilder requestBuilder, MangaChapterData mangaChapterData, int i) {
        this.caseIndex = i;
        this.repository = requestBuilder;
        this.item = mangaChapterData;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // 0 sends the item to headerBuilder.w, and every other index, such as 1 or 5, sends it to
        // method.x.
        switch (this.caseIndex) {
            case 0: {
                androidx.room.RoomDatabase database = (androidx.room.RoomDatabase) this.repository.url;
                // c() runs before the try and o() only after the write returns normally. j() in
                // the finally runs whether the write succeeded or threw.
                database.c();
                try {
                    ((DaoHelper) this.repository.headerBuilder).w(this.item);
                    database.o();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    database.j();
                }
            }
            default: {
                androidx.room.RoomDatabase database = (androidx.room.RoomDatabase) this.repository.url;
                database.c();
                try {
                    ((QueueInsertAdapter) this.repository.method).x(this.item);
                    database.o();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    database.j();
                }
            }
        }
    }
}
