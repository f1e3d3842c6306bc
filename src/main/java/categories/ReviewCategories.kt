package categories

/** The review statuses as the editor numbers them (PersonTypeMapper's int enum of two, from 1). */
object ReviewCategories {

    /** The API's status id of [category]: 1 published, 2 a draft. */
    @JvmStatic
    fun nameOf(category: Int): String = if (category == 2) "draft" else "published"
}
