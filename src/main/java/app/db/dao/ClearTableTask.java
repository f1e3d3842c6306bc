/*
 * Runs one of two parameterless delete statements held by a DownloadQueueDao inside a database
 * transaction, chosen by $r8$classId: 0 uses the statement from
 * get__preparedStmtOfDeleteSingleMangaQueue and every other value uses the one from
 * get__preparedStmtOfDeleteMangaQueue. Each branch borrows a statement from the DAO's shared pool
 * and executes it. It then marks the transaction successful, ends it and returns the statement to
 * the pool, so call() yields Unit once the delete has run.
 */
package app.db.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

import java.util.concurrent.Callable;

public final class ClearTableTask implements Callable<Unit> {
    /**
     * Picks the branch in call(); only 0 is tested, so any other number, such as 1 or -5, takes
     * the default branch.
     */
    public final int $r8$classId;
    public final DownloadQueueDao this$0;

    public ClearTableTask(DownloadQueueDao downloadQueueDao, int classId) {
        this.$r8$classId = classId;
        this.this$0 = downloadQueueDao;
    }

    @Override // java.util.concurrent.Callable
    public final Unit call() {
        int classId = this.$r8$classId;
        DownloadQueueDao downloadQueueDao = this.this$0;
        switch (classId) {
            case 0:
                SharedSQLiteStatement statementPool = downloadQueueDao.get__preparedStmtOfDeleteSingleMangaQueue();
                RoomDatabase coroutineContextHolder = downloadQueueDao.get__db();
                // The statement is acquired before the transaction opens, and the release sits in
                // the outer finally, so it goes back to the pool even when beginTransaction or the
                // delete throws.
                SupportSQLiteStatement preparedStmt = statementPool.acquire();
                try {
                    coroutineContextHolder.beginTransaction();
                    try {
                        preparedStmt.executeUpdateDelete();
                        // Without this mark endTransaction rolls the delete back; an exception
                        // from executeUpdateDelete skips it, so a failed delete is undone.
                        coroutineContextHolder.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        coroutineContextHolder.endTransaction();
                    }
                } finally {
                    statementPool.release(preparedStmt);
                }
            default:
                SharedSQLiteStatement statementPool2 = downloadQueueDao.get__preparedStmtOfDeleteMangaQueue();
                RoomDatabase coroutineContextHolder2 = downloadQueueDao.get__db();
                SupportSQLiteStatement preparedStmt2 = statementPool2.acquire();
                try {
                    coroutineContextHolder2.beginTransaction();
                    try {
                        preparedStmt2.executeUpdateDelete();
                        coroutineContextHolder2.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        coroutineContextHolder2.endTransaction();
                    }
                } finally {
                    statementPool2.release(preparedStmt2);
                }
        }
    }
}
