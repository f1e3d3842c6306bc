package O9

/** An item of the friends list: a [FriendItem], or the [LabelItem] shown when there is none. */
interface SortField : FriendsItem
