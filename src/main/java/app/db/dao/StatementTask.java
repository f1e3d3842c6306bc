package app.db.dao;

import java.util.concurrent.Callable;

/**
 * Runs one of five statements held by FilterDao, chosen by caseIndex. Every branch follows the
 * same steps and returns the same value; only the query field differs.
 */
public final class StatementTask implements Callable {
    public final int caseIndex;
    public final FilterDao owner;

    public StatementTask(FilterDao filterDao, int i) {
        this.caseIndex = i;
        this.owner = filterDao;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Values 0 to 3 pick groupQuery, idQuery, indexQuery and tagQuery. Any other value,
        // negatives included, falls through to siteQuery.
        switch (this.caseIndex) {
            case 0: {
                FilterDao filterDao = this.owner;
                J1.g_2 query = filterDao.groupQuery;
                androidx.room.RoomDatabase database = filterDao.database;
                // The statement is taken before the outer try, so if a() throws there is nothing
                // to hand back and s() is not called.
                E0.j_2 statement = query.a();
                try {
                    // c() sits outside the inner try, so j() runs only once c() has returned.
                    database.c();
                    try {
                        statement.b();
                        // Reached only when b() returned normally. The finally runs j() on both
                        // the normal and the throwing path.
                        database.o();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        database.j();
                    }
                } finally {
                    // The statement always goes back to the query that issued it, even when c(),
                    // b() or j() throws.
                    query.s(statement);
                }
            }
            case 1: {
                FilterDao filterDao = this.owner;
                J1.g_2 query = filterDao.idQuery;
                androidx.room.RoomDatabase database = filterDao.database;
                E0.j_2 statement = query.a();
                try {
                    database.c();
                    try {
                        statement.b();
                        database.o();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        database.j();
                    }
                } finally {
                    query.s(statement);
                }
            }
            case 2: {
                FilterDao filterDao = this.owner;
                J1.g_2 query = filterDao.indexQuery;
                androidx.room.RoomDatabase database = filterDao.database;
                E0.j_2 statement = query.a();
                try {
                    database.c();
                    try {
                        statement.b();
                        database.o();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        database.j();
                    }
                } finally {
                    query.s(statement);
                }
            }
            case 3: {
                FilterDao filterDao = this.owner;
                J1.g_2 query = filterDao.tagQuery;
                androidx.room.RoomDatabase database = filterDao.database;
                E0.j_2 statement = query.a();
                try {
                    database.c();
                    try {
                        statement.b();
                        database.o();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        database.j();
                    }
                } finally {
                    query.s(statement);
                }
            }
            default: {
                FilterDao filterDao = this.owner;
                J1.g_2 query = filterDao.siteQuery;
                androidx.room.RoomDatabase database = filterDao.database;
                E0.j_2 statement = query.a();
                try {
                    database.c();
                    try {
                        statement.b();
                        database.o();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        database.j();
                    }
                } finally {
                    query.s(statement);
                }
            }
        }
    }
}
