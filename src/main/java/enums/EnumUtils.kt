package enums

/** Ordinals of the content kinds, which SourceType.columnCount numbers from 1. */
object EnumUtils {

    /** Manga (1) gives 0, ranobe (2) gives 1, anime (3) gives 2. */
    fun ordinal(contentType: Int): Int = contentType - 1
}
