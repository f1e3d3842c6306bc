package app.reader2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.androidx.AppNavigator
import ru.zenvavo.R

/** Cicerone's navigator for the screens of [fragment]: they go into its R.id.frame_container. */
class ScreenNavigator(
    val fragment: Fragment,
    activity: FragmentActivity,
    fragmentManager: FragmentManager
) : AppNavigator(activity, R.id.frame_container, fragmentManager)
