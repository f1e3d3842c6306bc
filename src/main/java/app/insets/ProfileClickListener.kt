/*
 * Click handler for the profile fragment in which the action code picks the outcome: 0 goes back,
 * 1 opens the user's comments screen, 2 shows a UserInformationSheet, and any other value opens
 * settings. Actions 1 and 2 read the current user from the view model's userState and do nothing
 * while it is null.
 */
package app.insets

import app.navigation.router

import android.os.Bundle
import android.view.View

import com.github.terrakok.cicerone.Router as O1_2

import app.fragment.AppBarFragmentFactory as SettingsFragmentFactory
import app.fragment.UserFragmentFactory

import com.github.terrakok.cicerone.androidx.FragmentScreen as CommentFormRequest

import ru.zenvavo.client.model.team.Team

class ProfileClickListener(
    private val fragment: UserProfileFragment2,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> fragment.onBackPressed()
            1 -> {
                val user = fragment.viewModel.userState.value
                if (user != null) {
                    val router: O1_2 = fragment.router()
                    // The screen key embeds the user id, so the comments screens of different
                    // users get distinct keys.
                    router.navigateTo(CommentFormRequest(
                        "user_comments_${user.id}",
                        false,
                        UserFragmentFactory(user, 0)
                    ))
                }
            }
            2 -> {
                val user = fragment.viewModel.userState.value
                if (user != null) {
                    val gender = user.gender?.second
                    val about = user.about
                    // toMutableList copies the teams, and the cast is there because
                    // putParcelableArrayList only accepts an ArrayList; a null team list stays
                    // null.
                    val teams = user.teams?.toMutableList() as ArrayList<Team>?
                    val pointInfo = user.points
                    UserInformationSheet().apply {
                        // Only non-null values are put, so the sheet's lazy readers get null for
                        // every absent field.
                        arguments = Bundle().apply {
                            if (user.createdAt != null) putString("createdAt", user.createdAt)
                            if (gender != null) putString("gender", gender)
                            if (about != null) putString("about", about)
                            if (pointInfo != null) putParcelable("pointInfo", pointInfo)
                            if (teams != null) putParcelableArrayList("teams", teams)
                        }
                    }.show(fragment.parentFragmentManager, "UserInformationSheet")
                }
            }
            else -> {
                // Every action code other than 0, 1 and 2 lands here, so any unknown value opens
                // settings.
                val router: O1_2 = fragment.router()
                router.navigateTo(CommentFormRequest("settings", false, SettingsFragmentFactory(true)))
            }
        }
    }
}
