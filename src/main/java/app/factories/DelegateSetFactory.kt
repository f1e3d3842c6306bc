package app.factories

import app.rennovia.PersonListFragment
import app.ui.delegates.ContentDelegateSet

/**
 * Builds a people list's adapter, on first use, for [fragment]: [kind] 13 is the franchises'
 * list, whose rows report to the fragment as both its item callback and its action listener.
 */
class DelegateSetFactory(private val kind: Int, private val fragment: PersonListFragment<*>) : () -> ContentDelegateSet {

    override fun invoke(): ContentDelegateSet = when (kind) {
        13 -> ContentDelegateSet(fragment, fragment)
        else -> throw IllegalArgumentException("kind $kind")
    }
}
