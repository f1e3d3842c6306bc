/*
 * Binds a FilterEntity into a fixed UPDATE of the filters table keyed by filterIndex. Room's
 * EntityDeletionOrUpdateAdapter takes the SQL from createQuery and calls bind to fill its eight
 * placeholders for each entity.
 */
package app.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.db.entity.FilterEntity;
import converters.ArrayConverter;

import ru.zenvavo.client.db.LibDatabase;

public final class FilterUpdateAdapter extends EntityDeletionOrUpdateAdapter<Object> {
    public final FilterDao database;

    public FilterUpdateAdapter(FilterDao filterDao, LibDatabase libDatabase) {
        super(libDatabase);
        this.database = filterDao;
    }

    @Override
    public final String createQuery() {
        // filterIndex is both the first SET value and the WHERE key, so bind writes the same
        // number to positions 1 and 8 and the row keeps its key. OR ABORT stops the statement on a
        // constraint conflict.
        return "UPDATE OR ABORT `filters` SET `filterIndex` = ?,`title` = ?,`filterId` = ?,`siteIds` = ?,`desc` = ?,`threeState` = ?,`tag` = ? WHERE `filterIndex` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        FilterEntity filterEntity = (FilterEntity) obj;
        statement.bindLong(1, filterEntity.filterIndex);
        String str = filterEntity.title;
        // Null strings take the bindNull path, so bindString is never handed null.
        if (str == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, str);
        }
        String str2 = filterEntity.filterId;
        if (str2 == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, str2);
        }
        // The getClass() result is unused, but the call throws NullPointerException if __converter
        // is null, before position 4 is bound.
        this.database.__converter.getClass();
        statement.bindString(4, ArrayConverter.fromArray(filterEntity.siteIds));
        String str3 = filterEntity.desc;
        if (str3 == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, str3);
        }
        // true is stored as 1 and false as 0.
        statement.bindLong(6, (long) (filterEntity.threeState ? 1 : 0));
        String str4 = filterEntity.tag;
        if (str4 == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, str4);
        }
        statement.bindLong(8, filterEntity.filterIndex);
    }
}
