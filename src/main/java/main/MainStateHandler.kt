package main

import android.view.View
import app.media.util.MediaUtils
import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationBarView
import databinding.ActivityMainBinding
import kotlinx.coroutines.flow.FlowCollector
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.user.LibUserExtended
import ru.zenvavo.feature.main.ui.MainActivity

/**
 * The main screen's state collectors, chosen by [branch]: 0 shows the signed-in user in the drawer,
 * 1 shows the view model's toasts, 2 applies the compact bottom menu setting.
 */
class MainStateHandler(val activity: MainActivity, val branch: Int) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val binding = activity.binding as ActivityMainBinding
        when (branch) {
            0 -> {
                val user = value as LibUserExtended?
                val drawer = binding.drawer
                // Signed out, the drawer shows its header button (sign-in) instead of the user.
                drawer.userLayout.visibility = if (user != null) View.VISIBLE else View.GONE
                drawer.headerButton.visibility = if (user != null) View.GONE else View.VISIBLE
                drawer.nameText.text = user?.username.orEmpty()
                if (user != null) {
                    Glide.with(activity).load(user.avatarUrl).into(drawer.avatarImage)
                }
            }
            1 -> MediaUtils.showToast(activity, value as Toast)
            2 -> {
                // Compact hides the item titles under the icons.
                binding.bottomNavigation.labelVisibilityMode =
                    if (value as Boolean) NavigationBarView.LABEL_VISIBILITY_UNLABELED
                    else NavigationBarView.LABEL_VISIBILITY_LABELED
            }
            else -> throw IllegalArgumentException("no state branch $branch")
        }
    }
}
