package extensions

import androidx.fragment.app.FragmentActivity
import app.tabs.RouterOwner
import com.github.terrakok.cicerone.Router

/** Written from its caller, the filter sheet: finds a tab's router by the tab's tag. */
object FragmentExtensions {
    /** The router of the screen that [activity] holds under [tag] (a tab: "catalog"...), or null. */
    @JvmStatic
    fun findByTag(activity: FragmentActivity, tag: String): Router? =
        (activity.supportFragmentManager.findFragmentByTag(tag) as? RouterOwner)?.navigator
}
