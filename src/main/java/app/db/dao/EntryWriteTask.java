/*
 * Applies one change for an EpisodeDownload through the DAO's Room adapters inside a database
 * transaction, chosen by $r8$classId: 0 inserts it, 1 deletes it, and any other value passes it to
 * the adapter returned by get__updateAdapterOfDownloadInfo. Each branch commits only when the
 * adapter call returns normally, and call() then yields Unit.
 */
package app.db.dao;

import androidx.room.RoomDatabase;
import app.reader.progress.EpisodeDownload;
import kotlin.Unit;

import java.util.concurrent.Callable;

public final class EntryWriteTask implements Callable<Unit> {
    public final int $r8$classId;
    public final DownloadQueueDao this$0;
    public final EpisodeDownload $entry;

    public EntryWriteTask(DownloadQueueDao downloadQueueDao, EpisodeDownload episodeDownload, int classId) {
        this.$r8$classId = classId;
        this.this$0 = downloadQueueDao;
        this.$entry = episodeDownload;
    }

    @Override // java.util.concurrent.Callable
    public final Unit call() {
        int classId = this.$r8$classId;
        EpisodeDownload episodeDownload = this.$entry;
        DownloadQueueDao downloadQueueDao = this.this$0;
        switch (classId) {
            case 0:
                RoomDatabase coroutineContextHolder = downloadQueueDao.get__db();
                // Opening the transaction outside the try means a failure to begin never reaches
                // endTransaction; the finally ends it on every other exit, committing only if
                // setTransactionSuccessful ran.
                coroutineContextHolder.beginTransaction();
                try {
                    downloadQueueDao.get__insertionAdapterOfEpisodeDownload().insert(episodeDownload);
                    coroutineContextHolder.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    coroutineContextHolder.endTransaction();
                }
            case 1:
                RoomDatabase coroutineContextHolder2 = downloadQueueDao.get__db();
                coroutineContextHolder2.beginTransaction();
                try {
                    downloadQueueDao.get__deletionAdapterOfEpisodeDownload().handle(episodeDownload);
                    coroutineContextHolder2.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    coroutineContextHolder2.endTransaction();
                }
            // Reached for every classId other than 0 and 1, for example 2 or -1.
            default:
                RoomDatabase coroutineContextHolder3 = downloadQueueDao.get__db();
                coroutineContextHolder3.beginTransaction();
                try {
                    downloadQueueDao.get__updateAdapterOfDownloadInfo().handle(episodeDownload);
                    coroutineContextHolder3.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    coroutineContextHolder3.endTransaction();
                }
        }
    }
}
