package catalog

/** The catalog screen as its search bar sees it: the view model that holds the query and reloads. */
interface CatalogScreen {
    fun viewModel(): Model

    interface Model {
        val queryState: QueryState

        fun reload()
    }

    interface QueryState {
        fun value(): String?

        /** Sets the query; [pending] marks it as not yet loaded. */
        fun update(query: String?, pending: Boolean)
    }
}
