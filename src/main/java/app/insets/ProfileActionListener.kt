/*
 * Handles clicks on the profile screen, with one listener per button and the button picked by the
 * action code given at construction. Each click either leaves the screen, opens another screen
 * through the router, or shows an information sheet built from the current user in the fragment's
 * view model.
 */
package app.insets

import android.os.Bundle
import android.view.View
import app.fragment.UserFragmentFactory
import app.fragment.AppBarFragmentFactory
import app.navigation.router
import com.github.terrakok.cicerone.androidx.FragmentScreen as CommentFormRequest

class ProfileActionListener(
    private val owner: UserProfileFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> owner.router().exit()
            1 -> {
                // A click before the user has loaded does nothing, here and in code 2.
                var user = owner.getViewModel().userState.value ?: return
                owner.router().navigateTo(CommentFormRequest(
                    "user_comments_${user.id}", false, UserFragmentFactory(
                        user, 0)))
            }
            2 -> {
                val user = owner.getViewModel().userState.value ?: return
                var elo  = user.gender?.second
                var age = user.about
                var teams  = user.teams?.toCollection(ArrayList())

                // Only non-null fields are put, so the sheet gets no key at all for a missing
                // value.
                val args = Bundle().apply {
                    user.createdAt?.let { putString("createdAt", it) }
                    elo?.let { putString("gender", it) }
                    age?.let { putString("about", it) }
                    user.points?.let { putParcelable("pointInfo", it) }
                    teams?.let { putParcelableArrayList("teams", it) }
                }

                UserInformationSheet().apply {
                    arguments = args
                }.show(owner.parentFragmentManager, "UserInformationSheet")
            }
            else -> {
                owner.router().navigateTo(CommentFormRequest("settings", false, AppBarFragmentFactory(true)))
            }
        }
    }
}
