package search

/** A row of the search results list that carries no data; the delegates tell it apart by its type. */
object LoadingItem : ParentFragment
