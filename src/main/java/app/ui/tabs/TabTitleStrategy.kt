package app.ui.tabs

import androidx.viewbinding.ViewBinding
import app.notifications2.NotificationsFragment2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** Names a pager's tabs: kind 21 gives each notifications tab its category's title. */
class TabTitleStrategy(
    private val binding: ViewBinding,
    private val kind: Int,
    private val owner: Any
) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (kind) {
            21 -> tab.text = (owner as NotificationsFragment2).titleAt(position)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
