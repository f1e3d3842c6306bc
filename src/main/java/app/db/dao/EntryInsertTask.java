/*
 * Inserts or removes one DownloadInfo row through the DAO's Room adapters inside a transaction,
 * choosing the operation by $r8$classId: 0 inserts through the insertion adapter and any other
 * value deletes through the deletion adapter. PageLoadFunction builds it with 0 and hands it to
 * CoroutinesRoom.execute.
 */
package app.db.dao;

import androidx.room.RoomDatabase;
import app.reader.progress.DownloadInfo;
import kotlin.Unit;

import java.util.concurrent.Callable;

public final class EntryInsertTask implements Callable<Unit> {
    public final int $r8$classId;
    public final DownloadQueueDao this$0;
    public final DownloadInfo $entry;

    public EntryInsertTask(DownloadQueueDao downloadQueueDao, DownloadInfo downloadInfo, int classId) {
        this.$r8$classId = classId;
        this.this$0 = downloadQueueDao;
        this.$entry = downloadInfo;
    }

    @Override // java.util.concurrent.Callable
    public final Unit call() {
        int classId = this.$r8$classId;
        DownloadInfo downloadInfo = this.$entry;
        DownloadQueueDao downloadQueueDao = this.this$0;
        switch (classId) {
            case 0:
                RoomDatabase coroutineContextHolder = downloadQueueDao.get__db();
                // beginTransaction sits before the try, so endTransaction only runs for a
                // transaction that actually began; the change commits only if
                // setTransactionSuccessful is reached, and an adapter exception skips it so the
                // write is rolled back.
                coroutineContextHolder.beginTransaction();
                try {
                    downloadQueueDao.get__insertionAdapterOfDownloadInfo().insert(downloadInfo);
                    coroutineContextHolder.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    coroutineContextHolder.endTransaction();
                }
            // Every classId other than 0 lands here, so 1 or 7 both delete the entry.
            default:
                RoomDatabase coroutineContextHolder2 = downloadQueueDao.get__db();
                coroutineContextHolder2.beginTransaction();
                try {
                    downloadQueueDao.get__deletionAdapterOfDownloadInfo().handle(downloadInfo);
                    coroutineContextHolder2.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    coroutineContextHolder2.endTransaction();
                }
        }
    }
}
