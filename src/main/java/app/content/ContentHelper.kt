/*
 * Supplies fixed catalogue choices: getSortOptions returns nine SortOption pairs of display label
 * and sort key, and getFolders returns five preset Folder entries. Both map a content type to an
 * ordinal through EnumUtils and accept only ordinals 0 and 1. The sort options read that type from
 * SourceLookup.defaultSource, while the folders take it as an argument. Neither method reads
 * instance state, so typeId plays no part in them.
 */
package app.content

import api.SourceLookup

import enums.EnumUtils

import load.Helpers

import ru.zenvavo.client.model.media.Folder

import app.filter2.Filter as SortOption

// typeId selects which of the merged implementations this instance provides.
class ContentHelper(
    @JvmField val typeId: Int
) {
    // The DER codec, component, retriever, GIF encoder, version source, handler and contract roles
    // are in ContentHelperPending.kt until their types come into the build.

    companion object {
        @JvmStatic
        fun getSortOptions(): List<*> {
            // The type comes from the shared default source, not a parameter, so the result
            // depends on what that source holds at call time.
            val contentType = SourceLookup.defaultSource.columnCount
            Helpers.checkNotNull(contentType, "contentType")
            val ordinal = EnumUtils.ordinal(contentType)
            // Both accepted ordinals get the same list; ordinal 2, for example, throws here, with
            // the type named through Helpers.nameOf in the message.
            if (ordinal != 0 && ordinal != 1) {
                throw UnsupportedOperationException("Content Type Unsupported: " + Helpers.nameOf(contentType))
            }

            // A new list is built on each call, and its order is the order written below.
            return listOf(
                *arrayOf(
                    SortOption("По популярности", ""),
                    SortOption("По рейтингу", "rate_avg"),
                    SortOption("По просмотрам", "views"),
                    SortOption("Количеству глав", "chap_count"),
                    SortOption("Дате релиза", "releaseDate"),
                    SortOption("Дате обновления", "last_chapter_at"),
                    SortOption("Дате добавления", "created_at"),
                    SortOption("По названию (A-Z)", "name"),
                    SortOption("По названию (А-Я)", "rus_name")
                )
            )
        }

        @JvmStatic
        fun getFolders(type: Int): List<*> {
            Helpers.checkNotNull(type, "contentType")
            val ordinal = EnumUtils.ordinal(type)
            if (ordinal != 0 && ordinal != 1) {
                throw UnsupportedOperationException("Content Type Unsupported: " + Helpers.nameOf(type))
            } else {
                // Ids run 1 to 5, and every folder has the same zero, false, true and null
                // arguments; only the id, the label and the two int values differ.
                return listOf(
                    *arrayOf(
                        Folder(1, "Читаю", 0, false, true, -25792, -16777216, null),
                        Folder(2, "В планах", 0, false, true, -14575885, -1, null),
                        Folder(3, "Брошено", 0, false, true, -837590, -1, null),
                        Folder(4, "Прочитано", 0, false, true, -12792197, -1, null),
                        Folder(5, "Любимые", 0, false, true, -39322, -1, null)
                    )
                )
            }
        }
        // isEndToEndHeader, getTabBounds and resetTab are in ContentHelperPending.kt.
    }
}
