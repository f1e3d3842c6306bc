/*
 * Runs one of five prepared Room statements held by a FilterDao, picked by caseIndex, inside its
 * own transaction, and returns kotlin.Unit. Each branch borrows the compiled statement from its
 * SharedSQLiteStatement, executes it, commits, and hands the statement back so later calls can
 * reuse it.
 */
package app.db.dao;

import java.util.concurrent.Callable;

public final class StatementTask implements Callable {
    public final int caseIndex;
    /**
     * Supplies both the shared statements and the __db they run on.
     */
    public final FilterDao owner;

    public StatementTask(FilterDao filterDao, int i) {
        this.caseIndex = i;
        this.owner = filterDao;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Index 0 uses sharedStatement15, 1 uses 16, 2 uses 17 and 3 uses 18. Any other value,
        // such as 4 or -1, falls to sharedStatement14.
        switch (this.caseIndex) {
            case 0: {
                FilterDao filterDao = this.owner;
                androidx.room.SharedSQLiteStatement query = filterDao.sharedStatement15;
                androidx.room.RoomDatabase database = filterDao.__db;
                // acquire() sits outside both try blocks, so if it throws nothing is released.
                // Once it succeeds, the outer finally always gives the statement back through
                // release.
                androidx.sqlite.db.SupportSQLiteStatement statement = query.acquire();
                try {
                    // beginTransaction is inside the outer try, so a failure to start the
                    // transaction still releases the statement.
                    database.beginTransaction();
                    try {
                        // No arguments are bound here before execution, and the affected-row count
                        // that the call returns is discarded.
                        statement.executeUpdateDelete();
                        // The transaction is marked successful only after the statement returns.
                        // If the statement throws, endTransaction runs without the mark and the
                        // transaction is rolled back.
                        database.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        // endTransaction runs before release, so the statement goes back to the
                        // SharedSQLiteStatement only after the transaction is closed.
                        database.endTransaction();
                    }
                } finally {
                    query.release(statement);
                }
            }
            case 1: {
                FilterDao filterDao = this.owner;
                androidx.room.SharedSQLiteStatement query = filterDao.sharedStatement16;
                androidx.room.RoomDatabase database = filterDao.__db;
                androidx.sqlite.db.SupportSQLiteStatement statement = query.acquire();
                try {
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    query.release(statement);
                }
            }
            case 2: {
                FilterDao filterDao = this.owner;
                androidx.room.SharedSQLiteStatement query = filterDao.sharedStatement17;
                androidx.room.RoomDatabase database = filterDao.__db;
                androidx.sqlite.db.SupportSQLiteStatement statement = query.acquire();
                try {
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    query.release(statement);
                }
            }
            case 3: {
                FilterDao filterDao = this.owner;
                androidx.room.SharedSQLiteStatement query = filterDao.sharedStatement18;
                androidx.room.RoomDatabase database = filterDao.__db;
                androidx.sqlite.db.SupportSQLiteStatement statement = query.acquire();
                try {
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    query.release(statement);
                }
            }
            default: {
                FilterDao filterDao = this.owner;
                androidx.room.SharedSQLiteStatement query = filterDao.sharedStatement14;
                androidx.room.RoomDatabase database = filterDao.__db;
                androidx.sqlite.db.SupportSQLiteStatement statement = query.acquire();
                try {
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    query.release(statement);
                }
            }
        }
    }
}
