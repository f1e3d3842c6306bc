package search

/** An item of the search results list; the list tells items apart by their equals and hashCode. */
interface ParentFragment
