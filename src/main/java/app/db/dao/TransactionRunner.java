/*
 * Runs one prepared delete or update from a ReportSyncRepository inside a database transaction, as
 * a Callable returning Unit. kind selects which of the repository's shared statements is used.
 * Each branch acquires the statement, runs it between beginTransaction and endTransaction, and
 * releases it in an outer finally. This ordering ensures a failure rolls back the transaction and
 * still returns the statement.
 */
package app.db.dao;

import java.util.concurrent.Callable;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

public final class TransactionRunner implements Callable {
    /**
     * kind 0 uses getSecondStatement, 1 uses getThirdStatement, 2 uses getFourthStatement, and any
     * other value uses getFifthStatement. The branches differ only in that choice.
     */
    public final int kind;
    public final ReportSyncRepository repository;

    public TransactionRunner(ReportSyncRepository reportSyncRepository, int kind) {
        this.kind = kind;
        this.repository = reportSyncRepository;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                SharedDeleteStatement dao2 = this.repository.getSecondStatement();
                RoomDatabase coroutineContextHolder = this.repository.getDatabase();
                // The statement is acquired before the transaction starts, so its release sits in
                // the outer finally, which covers both a failed beginTransaction and a failed
                // execution.
                SupportSQLiteStatement statement = dao2.acquire();
                try {
                    coroutineContextHolder.beginTransaction();
                    try {
                        // The affected-row count is discarded, and no arguments are bound here.
                        // Zero matching rows still counts as success.
                        statement.executeUpdateDelete();
                        // This is reached only if the execution did not throw. Without it,
                        // endTransaction would roll the change back.
                        coroutineContextHolder.setTransactionSuccessful();
                    } finally {
                        // endTransaction in finally closes the transaction on every path: it
                        // commits if marked successful and rolls back otherwise.
                        coroutineContextHolder.endTransaction();
                    }
                } finally {
                    dao2.release(statement);
                }
                // Unit.INSTANCE is returned after both finally blocks have run, so the statement
                // has been released by then.
                return Unit.INSTANCE;
            }
            case 1: {
                SharedDeleteStatement dao3 = this.repository.getThirdStatement();
                RoomDatabase coroutineContextHolder = this.repository.getDatabase();
                SupportSQLiteStatement statement = dao3.acquire();
                try {
                    coroutineContextHolder.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        coroutineContextHolder.setTransactionSuccessful();
                    } finally {
                        coroutineContextHolder.endTransaction();
                    }
                } finally {
                    dao3.release(statement);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                SharedDeleteStatement dao4 = this.repository.getFourthStatement();
                RoomDatabase coroutineContextHolder = this.repository.getDatabase();
                SupportSQLiteStatement statement = dao4.acquire();
                try {
                    coroutineContextHolder.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        coroutineContextHolder.setTransactionSuccessful();
                    } finally {
                        coroutineContextHolder.endTransaction();
                    }
                } finally {
                    dao4.release(statement);
                }
                return Unit.INSTANCE;
            }
            default: {
                SharedDeleteStatement dao5 = this.repository.getFifthStatement();
                RoomDatabase coroutineContextHolder = this.repository.getDatabase();
                SupportSQLiteStatement statement = dao5.acquire();
                try {
                    coroutineContextHolder.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        coroutineContextHolder.setTransactionSuccessful();
                    } finally {
                        coroutineContextHolder.endTransaction();
                    }
                } finally {
                    dao5.release(statement);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
