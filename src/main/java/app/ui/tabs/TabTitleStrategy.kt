package app.ui.tabs

import androidx.viewbinding.ViewBinding
import app.notifications2.NotificationsFragment2
import collections.ui.CollectionsTabsFragment
import ru.zenvavo.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Names a pager's tabs: kind 3 a user's collections tabs (his own, then those he subscribed to),
 * kind 21 gives each notifications tab its category's title.
 */
class TabTitleStrategy(
    private val binding: ViewBinding,
    private val kind: Int,
    private val owner: Any
) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (kind) {
            3 -> tab.text = (owner as CollectionsTabsFragment).getString(
                if (position == 0) R.string.menu_collections else R.string.favourite_collections)
            21 -> tab.text = (owner as NotificationsFragment2).titleAt(position)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
