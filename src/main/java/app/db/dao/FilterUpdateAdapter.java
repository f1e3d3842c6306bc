package app.db.dao;

import converter.ListConverter;
import filter.model.FilterEntity;

import ru.zenvavo.client.db.LibDatabase;

public final class FilterUpdateAdapter extends z0.j_2 {
    public final FilterDao database;

    public FilterUpdateAdapter(FilterDao filterDao, LibDatabase libDatabase) {
        super(libDatabase, 0);
        this.database = filterDao;
    }

    @Override
    public final String m() {
        // There are eight placeholders. filterIndex fills both 1 (new value) and 8 (WHERE key), so
        // the row updated is the one that already has the entity's own index.
        return "UPDATE OR ABORT `filters` SET `filterIndex` = ?,`title` = ?,`filterId` = ?,`siteIds` = ?,`desc` = ?,`threeState` = ?,`tag` = ? WHERE `filterIndex` = ?";
    }

    @Override
    public final void v(E0.j_2 statement, Object obj) {
        FilterEntity filterEntity = (FilterEntity) obj;
        statement.S(1, filterEntity.filterIndex);
        String str = filterEntity.title;
        // Null strings take the m() path, so g() is never handed null.
        if (str == null) {
            statement.m(2);
        } else {
            statement.g(2, str);
        }
        String str2 = filterEntity.filterId;
        if (str2 == null) {
            statement.m(3);
        } else {
            statement.g(3, str2);
        }
        // getClass() throws NullPointerException when converter is null, and that happens before
        // column 4 is bound.
        this.database.converter.getClass();
        statement.g(4, ListConverter.fromList(filterEntity.siteIds));
        String str3 = filterEntity.desc;
        if (str3 == null) {
            statement.m(5);
        } else {
            statement.g(5, str3);
        }
        // The boolean is stored as 1 or 0.
        statement.S(6, (long) (filterEntity.threeState ? 1 : 0));
        String str4 = filterEntity.tag;
        if (str4 == null) {
            statement.m(7);
        } else {
            statement.g(7, str4);
        }
        statement.S(8, filterEntity.filterIndex);
    }
}
