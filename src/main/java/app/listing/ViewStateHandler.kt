/*
 * Observer callback for the user list. Kind 0 stops the swipe-refresh spinner when the value is
 * false; every other kind refreshes the list.
 */
package app.listing

class ViewStateHandler(private val target: UserListFragment, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when(kind) {
            0 -> if(!(value as Boolean)) target.binding!!.swipeRefresh.setRefreshing(false)
            1 -> target.refreshList()
            2 -> target.refreshList()
            else -> target.refreshList()
        }
    }
}
