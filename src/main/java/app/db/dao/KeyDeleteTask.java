/*
 * Deletes rows matched by one string through a DownloadQueueDao prepared statement run in a
 * transaction: $r8$classId 0 picks the statement from get__preparedStmtOfDeleteChapterQueue and
 * any other value picks the one from get__preparedStmtOfClearQueue. The id is bound to the first
 * placeholder before the transaction opens. The statement is then executed, the transaction
 * committed and ended, and the statement returned to the DAO's pool.
 */
package app.db.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

import java.util.concurrent.Callable;

public final class KeyDeleteTask implements Callable<Unit> {
    public final int $r8$classId;
    public final DownloadQueueDao this$0;
    public final String $id;

    public KeyDeleteTask(DownloadQueueDao downloadQueueDao, String id, int classId) {
        this.$r8$classId = classId;
        this.this$0 = downloadQueueDao;
        this.$id = id;
    }

    @Override // java.util.concurrent.Callable
    public final Unit call() {
        int classId = this.$r8$classId;
        String id = this.$id;
        DownloadQueueDao downloadQueueDao = this.this$0;
        switch (classId) {
            case 0:
                SharedSQLiteStatement statementPool = downloadQueueDao.get__preparedStmtOfDeleteChapterQueue();
                RoomDatabase coroutineContextHolder = downloadQueueDao.get__db();
                SupportSQLiteStatement preparedStmt = statementPool.acquire();
                // Android's bindString rejects null, so a null id is bound as SQL NULL through
                // bindNull; index 1 is the first placeholder because SQLite parameter indexes
                // start at 1.
                if (id == null) {
                    preparedStmt.bindNull(1);
                } else {
                    preparedStmt.bindString(1, id);
                }
                // The release sits in the outer finally so the pooled statement goes back even
                // when the transaction calls or the delete throw; the commit mark is set only
                // after executeUpdateDelete returns.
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
            // Any classId other than 0 takes this branch, so 1 and -1 both run the ClearQueue
            // statement with the same id binding.
            default:
                SharedSQLiteStatement statementPool2 = downloadQueueDao.get__preparedStmtOfClearQueue();
                RoomDatabase coroutineContextHolder2 = downloadQueueDao.get__db();
                SupportSQLiteStatement preparedStmt2 = statementPool2.acquire();
                if (id == null) {
                    preparedStmt2.bindNull(1);
                } else {
                    preparedStmt2.bindString(1, id);
                }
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
