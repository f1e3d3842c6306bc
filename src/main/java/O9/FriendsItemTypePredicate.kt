/*
 * Type checks that match a list item to one row type. Each returns true only when the item is an
 * instance of its class, ignoring the list and the position, and returns false for null.
 */
package O9

class FriendsItemTypePredicate : Function3<Any?, List<*>, Int, Boolean> {

    override operator fun invoke(item: Any?, list: List<*>, position: Int): Boolean {
        return item is FriendItem
    }
}

class LabelItemTypePredicate : Function3<Any?, List<*>, Int, Boolean> {

    override operator fun invoke(item: Any?, list: List<*>, position: Int): Boolean {
        return item is LabelItem
    }
}

class BannerItemTypePredicate : Function3<Any?, List<*>, Int, Boolean> {

    override operator fun invoke(item: Any?, list: List<*>, position: Int): Boolean {
        return item is BannerItem
    }
}

class ProgressItemTypePredicate : Function3<Any?, List<*>, Int, Boolean> {

    override operator fun invoke(item: Any?, list: List<*>, position: Int): Boolean {
        return item is ProgressItem
    }
}
