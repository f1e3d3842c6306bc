/*
 * Profile click handler whose mode is fixed by the constructor used. The (user, fragment) order
 * gives type 0, which branches on the user's friendship state, and the (fragment, user) order
 * gives type 1, which shows a one-item popup menu anchored below followButton. In type 0 the
 * friend case and the fallback call showUserActionDialog. The received-request and sent-request
 * cases go to d_2.c0 with a UserActionRunnable set to action 0 or 1 for that user id.
 */
package app.insets

import android.content.Context
import android.support.v4.media.session.a_2
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

import app.ui.actions2.MenuLayout

import ru.zenvavo.client.model.user.LibUserExtended
import ru.zenvavo.ui.widgets.controls.MenuItem

import kotlin.jvm.internal.Ref
import ru.zenvavo.R

/**
 * Only the argument order of the public constructors selects the type, so swapping the arguments
 * at a call site silently switches behavior.
 */
class UserMenuClickListener private constructor(
    private val type: Int,
    private val fragment: UserProfileFragment2,
    private val user: LibUserExtended)
    : View.OnClickListener {

    constructor(
        user: LibUserExtended,
        fragment: UserProfileFragment2
    ) : this(0, fragment, user)

    constructor(fragment: UserProfileFragment2, user: LibUserExtended) : this(1, fragment, user)

    override fun onClick(view: View?) {
        when (type) {
            // Nothing happens when friendship is null. The branches are tested in order, so a
            // friend is handled before any pending request flags.
            0 -> user.friendship?.let { friendship ->
                val userId = friendship.userId
                // userId comes from friendship, not user.id. If it is null, every earlier branch
                // is skipped and the last branch uses user.id with -1.
                if (friendship.isFriend && userId != null) {
                    fragment.showUserActionDialog(userId, user.username, 2)
                } else if (friendship.isRequestReceived && userId != null) {
                    com.bumptech.glide.d_2.c0(
                        fragment.requireActivity(),
                        fragment.getString(R.string.add_to_friends_sub_text, user.username),
                        R.string.add_to_friends,
                        0,
                        null,
                        UserActionRunnable(fragment, userId, 0),
                        28
                    )
                } else if (friendship.isRequestSent && userId != null) {
                    com.bumptech.glide.d_2.c0(fragment.requireActivity(),
                        fragment.getString(R.string.confirm_request_remove, user.username),
                        R.string.action_remove,
                        2132017912,
                        null,
                        UserActionRunnable(fragment, userId, 1),
                        20
                    )
                } else {
                    fragment.showUserActionDialog(user.id, user.username, -1)
                }
            }
            else -> {
                val ctx: Context? = fragment.context
                val popupWindowListView = LinearLayout(ctx).apply {
                    layoutParams = LinearLayout.LayoutParams(-2, -2)
                    setBackgroundResource(R.drawable.menu_backdrop)
                    setPadding(a_2.u(6), a_2.u(6), a_2.u(6), a_2.u(6))
                    orientation = LinearLayout.VERTICAL
                }
                // A Ref holder lets the menu's click lambda reach the PopupWindow, which is
                // created only after the menu is built. It is assigned below before the popup is
                // shown, so any click sees it set.
                val popup = Ref.ObjectRef<PopupWindow>()
                popupWindowListView.addView(
                    MenuLayout(fragment.requireContext()).apply {
                        layoutParams = LinearLayout.LayoutParams(-1, -2)
                        // Item 0 ignores the user or lets them go (SwitchLambda 0); any click dismisses the popup.
                        itemClickListener = { position ->
                            SwitchLambda(user, fragment, popup, 0).invoke(position)
                        }
                        // There is a single item. Its label flips on ignore.isIgnored, and a null
                        // ignore shows hideContent.
                        setItems(buildList {
                            // The label is chosen once, when the popup is built, so it reflects
                            // the ignore state at the time of the click that opened it.
                            add(MenuItem(fragment.getString(if (user.ignore?.isIgnored == true)
                                R.string.showContent else R.string.hideContent),
                                2131231146
                            ))
                        })
                        textSize = 14f
                        itemHeight = a_2.u(36)
                        itemHorizontalPadding = a_2.u(14)
                        iconSize = a_2.u(15)
                        populate()
                    })
                popup.element = PopupWindow(popupWindowListView, -2, -2, true)
                popup.element.elevation = 26f
                popup.element.animationStyle = R.style.Animation_Pop
                // The popup drops below followButton with a vertical offset of a_2.u(8). binding!!
                // throws if the fragment's binding is null at click time.
                popup.element.showAsDropDown(fragment.binding!!.followButton, 0, a_2.u(8))
            }
        }
    }
}
