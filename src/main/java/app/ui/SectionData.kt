/*
 * SectionData holds one home section: an optional title, its items, a more flag, a background flag
 * and an integer type code. equals and hashCode cover all five fields and compare items by list
 * equality. StateFlows holding sections therefore treat an equal rebuilt section as unchanged.
 */
package app.ui

/**
 * publishSections turns types 1, 3 and 4 into rows and drops 2 and 5.
 */
const val HOME_SECTION_HORIZONTAL_LIST = 1
const val HOME_SECTION_RECENT_UPDATES = 2
const val HOME_SECTION_WEEKLY_TOP_USERS = 3
const val HOME_SECTION_TOP_VIEWS = 4
const val HOME_SECTION_UNSET = 5

class SectionData(
    val title: String? = null,
    val items: List<Any>,
    val more: Boolean = false,
    val background: Boolean = true,
    val type: Int = HOME_SECTION_UNSET,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SectionData) return false
        if (title != other.title) return false
        if (items != other.items) return false
        if (more != other.more) return false
        if (background != other.background) return false
        if (type != other.type) return false
        return true
    }
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + items.hashCode()
        result = 31 * result + more.hashCode()
        result = 31 * result + background.hashCode()
        // section types hash by their ordinal
        result = 31 * result + (type - 1)
        return result
    }
    /**
     * An unknown type code prints as null, not as its number.
     */
    override fun toString(): String {
        return "SectionData(" +
                "title=$title, " +
                "items=$items, " +
                "more=$more, " +
                "background=$background, " +
                "type=${when (type) {HOME_SECTION_HORIZONTAL_LIST -> "HORIZONTAL_LIST"; HOME_SECTION_RECENT_UPDATES -> "RECENT_UPDATES"; HOME_SECTION_WEEKLY_TOP_USERS -> "WEEKLY_TOP_USERS"; HOME_SECTION_TOP_VIEWS -> "TOP_VIEWS"; HOME_SECTION_UNSET -> "UNSET"; else -> "null"}}" +
                ")"
    }
}
