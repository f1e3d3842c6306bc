/*
 * Binds entity objects into one of four INSERT OR REPLACE statements for Room, with kind choosing
 * the table and the mapping. createQuery supplies the SQL once, and bind fills its 1-based
 * placeholders from a FolderDraft, ServerConfig, ExtensionInfo or FilterEntity. Array fields go
 * through ArrayConverter.fromArray, and list fields go through ListSerializer.serialize. Nullable
 * strings use bindNull, and booleans are stored as 1 or 0.
 */
package app.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.db.entity.FilterEntity;
import app.model.ExtensionInfo;
import app.model.FolderDraft;
import app.model.ServerConfig;
import converters.ArrayConverter;
import ru.zenvavo.client.db.LibDatabase;
import serializers.ListSerializer;

public final class UpsertAdapter extends EntityInsertionAdapter<Object> {
    /**
     * 0 means folders, 1 image_servers, 2 report_types, and any other value filters. createQuery
     * and bind must agree on the same value.
     */
    public final int kind;
    public final Object owner;

    /**
     * owner must be a ReportSyncRepository for kinds 0 to 2 and a FilterDao otherwise;
     * bind casts it on every call.
     */
    public UpsertAdapter(Object obj, LibDatabase libDatabase, int kind) {
        super(libDatabase);
        this.kind = kind;
        this.owner = obj;
    }

    /**
     * With INSERT OR REPLACE, a row that hits an existing key or unique constraint replaces the
     * old row instead of failing.
     */
    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "INSERT OR REPLACE INTO `folders` (`id`,`name`,`count`,`notify`,`color`,`textColor`,`siteIds`) VALUES (?,?,?,?,?,?,?)";
            case 1:
                // nullif turns a bound 0 into NULL and keeps any other value. For example, a type
                // of 0 inserts NULL into id, and a type of 5 inserts 5.
                return "INSERT OR REPLACE INTO `image_servers` (`id`,`serverId`,`url`,`siteIds`,`createdTime`) VALUES (nullif(?, 0),?,?,?,?)";
            case 2:
                return "INSERT OR REPLACE INTO `report_types` (`id`,`name`,`label`,`permissions`,`commentRequired`,`description`,`nameSpaces`,`order`,`createdTime`) VALUES (?,?,?,?,?,?,?,?,?)";
            default:
                return "INSERT OR REPLACE INTO `filters` (`filterIndex`,`title`,`filterId`,`siteIds`,`desc`,`threeState`,`tag`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        switch (this.kind) {
            case 0:
                FolderDraft folderDraft = (FolderDraft) obj;
                statement.bindLong(1, folderDraft.getFolderId());
                String name = folderDraft.getName();
                if (name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, name);
                }
                // count takes getItemCount, notify takes isPublic as 1 or 0, color takes
                // getPostion, and textColor takes getParentId, filling placeholders 3 to 6 in that
                // order.
                statement.bindLong(3, folderDraft.getItemCount());
                statement.bindLong(4, folderDraft.isPublic() ? 1L : 0L);
                statement.bindLong(5, folderDraft.getPostion());
                statement.bindLong(6, folderDraft.getParentId());
                ArrayConverter arrayConverter = ((ReportSyncRepository) this.owner).getValueConverter();
                Integer[] siteIds = folderDraft.getSiteIds();
                // getClass only throws if the converter is null. fromArray is called statically,
                // so the instance itself is not used further.
                arrayConverter.getClass();
                // siteIds always goes through bindString, with no bindNull branch, unlike name.
                statement.bindString(7, ArrayConverter.fromArray(siteIds));
                break;
            case 1:
                ServerConfig serverConfig = (ServerConfig) obj;
                // The id column receives getType, and because of nullif, 0 becomes NULL.
                statement.bindLong(1, serverConfig.getType());
                String serverId = serverConfig.getServerId();
                if (serverId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, serverId);
                }
                String url = serverConfig.getUrl();
                if (url == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, url);
                }
                ((ReportSyncRepository) this.owner).getValueConverter().getClass();
                statement.bindString(4, ArrayConverter.fromArray(serverConfig.getSiteIds()));
                // createdTime is filled from getLastSyncTime.
                statement.bindLong(5, serverConfig.getLastSyncTime());
                break;
            case 2:
                ExtensionInfo extensionInfo = (ExtensionInfo) obj;
                statement.bindLong(1, extensionInfo.getId());
                String extensionName = extensionInfo.getName();
                if (extensionName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, extensionName);
                }
                String label = extensionInfo.getLabel();
                if (label == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, label);
                }
                ((ReportSyncRepository) this.owner).getFieldMapper().getClass();
                statement.bindString(4, ListSerializer.serialize(extensionInfo.getPermissions()));
                statement.bindLong(5, extensionInfo.isEnabled() ? 1L : 0L);
                String description = extensionInfo.getDescription();
                if (description == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, description);
                }
                ((ReportSyncRepository) this.owner).getFieldMapper().getClass();
                statement.bindString(7, ListSerializer.serialize(extensionInfo.getNameSpaces()));
                // The order column takes getPriority, and createdTime takes getUpdateTime.
                statement.bindLong(8, extensionInfo.getPriority());
                statement.bindLong(9, extensionInfo.getUpdateTime());
                break;
            default:
                FilterEntity filterEntity = (FilterEntity) obj;
                // filterIndex passes through nullif, so a value of 0 is stored as NULL.
                statement.bindLong(1, filterEntity.filterIndex);
                String title = filterEntity.title;
                if (title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, title);
                }
                String filterId = filterEntity.filterId;
                if (filterId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, filterId);
                }
                ((FilterDao) this.owner).__converter.getClass();
                statement.bindString(4, ArrayConverter.fromArray(filterEntity.siteIds));
                String desc = filterEntity.desc;
                if (desc == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, desc);
                }
                // threeState is stored as 1 for true and 0 for false, matching how the other
                // branches store booleans.
                statement.bindLong(6, filterEntity.threeState ? 1L : 0L);
                String tag = filterEntity.tag;
                if (tag == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, tag);
                }
                break;
        }
    }
}
