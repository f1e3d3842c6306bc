package app.extensions

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.pages.EventListener

object FragmentExtensions {

    /**
     * Hands [value] to each screen of [activity] open under the route key [key] (the tag its
     * navigator gave it) that takes events; with none open, nothing happens.
     */
    @JvmStatic
    fun postResult(activity: FragmentActivity, key: String, value: Any, code: Int) {
        deliver(activity.supportFragmentManager, key, value)
    }

    private fun deliver(manager: FragmentManager, key: String, value: Any) {
        for (fragment in manager.fragments) {
            if (fragment.tag == key && fragment is EventListener) fragment.onEvent(value)
            if (fragment.isAdded) deliver(fragment.childFragmentManager, key, value)
        }
    }
}
