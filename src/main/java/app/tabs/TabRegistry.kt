package app.tabs

import com.github.terrakok.cicerone.Cicerone

/**
 * Keeps one Cicerone per tab, under the tab's name, for the whole app: a tab's navigation
 * outlives its fragment.
 */
class TabRegistry {
    val containers = HashMap<String, Cicerone<*>>()
}
