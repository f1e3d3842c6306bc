/*
 * Runs the DAO's chapterQueueUpdate statement once with two long values inside a database
 * transaction and returns Unit. The statement is borrowed from the shared pool, then bound,
 * executed and committed. It goes back to the pool even if execution throws.
 */
package app.db.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

import java.util.concurrent.Callable;

public final class TimestampUpdateTask implements Callable<Unit> {
    public final DownloadQueueDao this$0;
    public final long $id;
    public final long $timestamp;

    public TimestampUpdateTask(DownloadQueueDao downloadQueueDao, long id, long timestamp) {
        this.this$0 = downloadQueueDao;
        this.$id = id;
        this.$timestamp = timestamp;
    }

    @Override // java.util.concurrent.Callable
    public final Unit call() {
        DownloadQueueDao downloadQueueDao = this.this$0;
        SharedSQLiteStatement statementPool = downloadQueueDao.chapterQueueUpdate;
        RoomDatabase coroutineContextHolder = downloadQueueDao.get__db();
        SupportSQLiteStatement preparedStmt = statementPool.acquire();
        // $id fills placeholder 1 and $timestamp placeholder 2; this order must match the
        // statement's parameters, or each value is bound to the other's position.
        preparedStmt.bindLong(1, this.$id);
        preparedStmt.bindLong(2, this.$timestamp);
        try {
            coroutineContextHolder.beginTransaction();
            try {
                preparedStmt.executeUpdateDelete();
                coroutineContextHolder.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                coroutineContextHolder.endTransaction();
            }
        } finally {
            statementPool.release(preparedStmt);
        }
    }
}
