package app.insets

import app.navigation.FragmentExtensions

import android.os.Bundle
import android.view.View

import com.google.android.gms.internal.measurement.O1_2

import app.fragment.SettingsFragmentFactory
import app.fragment.UserFragmentFactory

import app.screens.CommentFormRequest

import ru.zenvavo.client.model.team.Team

/**
 * Action 0 goes back, 1 opens the user comments screen, and 2 shows the information sheet. Any
 * other value opens settings.
 */
class ProfileClickListener(
    private val fragment: UserProfileFragment2,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> fragment.onBackPressed()
            1 -> {
                val user = fragment.viewModel.userState.value
                // Actions 1 and 2 do nothing until userState holds a user.
                if (user != null) {
                    val router: O1_2 = FragmentExtensions.getRouter(fragment)
                    router.e(CommentFormRequest(
                        "user_comments_${user.id}",
                        UserFragmentFactory(user, 0),
                        false
                    ))
                }
            }
            2 -> {
                val user = fragment.viewModel.userState.value
                if (user != null) {
                    val gender = user.rank?.second
                    val about = user.city
                    // putParcelableArrayList takes an ArrayList, hence the cast of the copied
                    // list.
                    val teams = user.teams?.toMutableList() as ArrayList<Team>?
                    val pointInfo = user.points
                    UserInformationSheet().apply {
                        // Only non-null values are stored, and the sheet treats absent keys as
                        // null.
                        arguments = Bundle().apply {
                            if (user.website != null) putString("createdAt", user.website)
                            if (gender != null) putString("gender", gender)
                            if (about != null) putString("about", about)
                            if (pointInfo != null) putParcelable("pointInfo", pointInfo)
                            if (teams != null) putParcelableArrayList("teams", teams)
                        }
                    }.show(fragment.parentFragmentManager, "UserInformationSheet")
                }
            }
            else -> {
                val router: O1_2 = FragmentExtensions.getRouter(fragment)
                router.e(CommentFormRequest("settings", SettingsFragmentFactory(true), false))
            }
        }
    }
}
