/*
 * Click handlers for rows of a friends list shown in a SearchFragment. Each one reads the row's
 * FriendItem from its DelegateViewHolder at click time, not at construction, so a holder rebound
 * to another item acts on the new user. One handler opens the user's profile through the
 * fragment's router. The other two build a message naming the user and pass it to d_2.c0, along
 * with a LaunchAction that carries the user id and an action code.
 */
package O9

import app.downloads.actions.LaunchAction
import app.downloads.actions.SearchFragment
import android.view.View
import app.fragment.UserFragmentFactory
import app.navigation.router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import delegates.DelegateViewHolder
import ru.zenvavo.client.model.user.LibUser

class FriendClickListener {

    companion object {

        class UserClickListener(
            private val callback: SearchFragment,
            private val holder: DelegateViewHolder,
        ) : View.OnClickListener {

            override fun onClick(view: View?) {
                // The cast throws ClassCastException if the holder's item is not a FriendItem, so
                // attach this listener only to friend rows.
                val user: LibUser = (holder.item as FriendItem).user
                val router = callback.router()
                // The key is built from the user id, so each user's profile has its own screen
                // key; for example, id 42 gives "profile_42".
                val key = "profile_" + user.id
                val userItem = UserFragmentFactory(user, 2)
                // navigateTo adds the new screen to the router's chain instead of replacing the
                // current one.
                router.navigateTo(
                    FragmentScreen(
                        key,
                        false,
                        userItem
                    )
                )
            }
        }

        class DeleteClickListener(
            private val callback: SearchFragment,
            private val holder: DelegateViewHolder,
        ) : View.OnClickListener {

            override fun onClick(view: View?) {
                val friendItem = holder.item as FriendItem
                val user: LibUser = friendItem.user
                // requireActivity throws if the fragment is no longer attached when the click
                // arrives.
                val activity = callback.requireActivity()
                val str2 = user.username
                // getString fills the username into the resource's format placeholder.
                val format =
                    callback.getString(2131951653, str2)
                // This call passes action code 0 in LaunchAction and 20 as the last argument,
                // where the request listener passes codes 1 to 3 and 28.
                com.bumptech.glide.d_2.c0(
                    activity,
                    format,
                    2131951649,
                    2132017912,
                    null,
                    LaunchAction(
                        callback,
                        friendItem.userId,
                        0
                    ),
                    20
                )
            }
        }

        class SendRequestClickListener(
            private val callback: SearchFragment,
            private val holder: DelegateViewHolder,
        ) : View.OnClickListener {

            override fun onClick(view: View?) {
                val friendItem = holder.item as FriendItem
                val user: LibUser = friendItem.user
                // friendStatus is a var read at click time and picks both the message and the
                // code: 2 gives code 1, 3 gives code 2, and any other value, including 0 or a
                // negative one, gives code 3.
                val i: Int = friendItem.friendStatus
                when (i) {
                    2 -> {
                        val activity = callback.requireActivity()
                        val str2 = user.username
                        val format =
                            callback.getString(2131951758, str2)
                        com.bumptech.glide.d_2.c0(
                            activity,
                            format,
                            2131952422,
                            0,
                            null,
                            LaunchAction(
                                callback,
                                friendItem.userId,
                                1
                            ),
                            28
                        )
                        return
                    }

                    3 -> {
                        val activity = callback.requireActivity()
                        val str2 = user.username
                        val format =
                            callback.getString(2131952425, str2)
                        com.bumptech.glide.d_2.c0(
                            activity,
                            format,
                            2131952422,
                            0,
                            null,
                            LaunchAction(
                                callback,
                                friendItem.userId,
                                2
                            ),
                            28
                        )
                        return
                    }

                    else -> {
                        // This fallback covers every status except 2 and 3. It uses its own
                        // message and third-argument resource but keeps the same 0 and 28 as the
                        // other branches.
                        val activity = callback.requireActivity()
                        val str2 = user.username
                        val format =
                            callback.getString(2131951895, str2)
                        com.bumptech.glide.d_2.c0(
                            activity,
                            format,
                            2131951886,
                            0,
                            null,
                            LaunchAction(
                                callback,
                                friendItem.userId,
                                3
                            ),
                            28
                        )
                        return
                    }
                }
            }
        }
    }
}
