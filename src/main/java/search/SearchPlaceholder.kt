package search

/** The row shown when a search brings nothing back; all placeholders are equal. */
class SearchPlaceholder : ParentFragment {
    override fun equals(other: Any?): Boolean = other is SearchPlaceholder

    override fun hashCode(): Int = javaClass.hashCode()
}
