package app.ui.adapter2

import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

/**
 * A notifications tab page's list (NotificationsFragment, built by TabIdGetterLambda): each row
 * drawn by the first of [delegates] that takes its item, lists compared through [diffCallback].
 */
@Suppress("UNCHECKED_CAST")
class NotificationTable(diffCallback: DiffUtil.ItemCallback<Any>, delegates: Array<AdapterDelegate<*>>) :
    AsyncListDifferDelegationAdapter<Any>(diffCallback, *(delegates as Array<AdapterDelegate<List<Any>>>)) {

    /** Shows [list] (the page's state: notifications, or its loading, error or empty row). */
    fun submit(list: List<Any?>) {
        items = list as List<Any>
    }
}
