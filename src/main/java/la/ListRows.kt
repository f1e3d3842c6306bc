package la

/** The ignore list's placeholder while its first page loads. */
sealed interface ListPlaceholder {
    object Loading : ListPlaceholder
}

/** The ignore list's last row while a further page loads. */
sealed interface ListFooter {
    object Loading : ListFooter
}

/** The row an empty or failed ignore list shows; [noQuery] tells an empty list from a search that found nothing. */
data class LoadingItem(val noQuery: Boolean)
