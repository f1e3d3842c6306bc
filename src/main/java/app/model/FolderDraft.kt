/*
 * Holds a folder's editable fields, and toFolder() packs them into a Folder when the edit is done.
 */
package app.model

import ru.zenvavo.client.model.media.Folder

/**
 * Изменяемые поля папки; toFolder() собирает из них Folder.
 */
class FolderDraft(
    var folderId: Int,
    var name: String,
    var itemCount: Int,
    var isPublic: Boolean,
    val isSystem: Boolean,
    var postion: Int,
    var parentId: Int,
    var siteIds: Array<Int?>,
) {
    fun toFolder(): Folder {
        // Null site ids are dropped, and an empty result is passed as null rather than an empty
        // array: [null, 3] gives [3], while [null] or [] gives null.
        return Folder(
            folderId,
            name,
            itemCount,
            isPublic,
            isSystem,
            postion,
            parentId,
            siteIds.filterNotNull().toTypedArray().takeIf { it.isNotEmpty() }
        )

    }
}
