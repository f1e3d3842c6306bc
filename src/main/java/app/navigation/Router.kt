package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.extensions.FragmentExtensions
import app.tabs.RouterOwner
import com.github.terrakok.cicerone.Router
import tabs.TabsRegistryOwner

/**
 * The router of the screen stack this fragment is in: that of the nearest [RouterOwner] holding it, else that of
 * the host activity that opens screens over its own content (the reader's comments and their forms).
 */
fun Fragment.router(): Router {
    var owner: Fragment? = this
    while (owner != null) {
        if (owner is RouterOwner) return owner.navigator
        owner = owner.parentFragment
    }
    (activity as? TabsRegistryOwner)?.let { return it.getEventChannel().router }
    throw IllegalStateException("$this is not inside a RouterOwner")
}

/** Hands [value] to the screens open under the route key [key] (FragmentExtensions.postResult). */
fun FragmentActivity.sendResult(key: String, value: Any, code: Int) = FragmentExtensions.postResult(this, key, value, code)
