package O9

/** A row of the friends list: its [SortField] rows, the [ProgressItem] of a first load and the [Footer]. */
interface FriendsItem {
    /** The last row while another page can load. */
    object Footer : FriendsItem
}

/** The friends list's footer under the name its row predicate gives it. */
typealias BannerItem = FriendsItem.Footer

/** The only row while a section's first page loads. */
object ProgressItem : FriendsItem
