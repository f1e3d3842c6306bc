package app.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.media.util.MediaUtils
import app.ui.binding.ToolbarBinding
import app.ui.events.InsetsPaddingListener
import app.ui.events.toast
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ru.zenvavo.R
import ui.base.BaseFragment

/**
 * The notification settings screen: which kinds of notification come and how often, loaded from
 * and saved to the API; the push switch; and a way to the system's notification settings of the
 * app. Its listeners are SettingsClickListener's (0 back, 1 save, 2 system settings, 3 period).
 */
class NotificationSettingsFragment : BaseFragment<ToolbarBinding>() {

    val viewModel by viewModels<NotificationsListViewModel>()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ToolbarBinding =
        ToolbarBinding.inflate(inflater, container, false)

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        applyInsets(binding.root, 7, InsetsPaddingListener(5, this))
        with(binding) {
            toolbar.setNavigationOnClickListener(SettingsClickListener(this@NotificationSettingsFragment, 0))
            buttonSave.setOnClickListener(SettingsClickListener(this@NotificationSettingsFragment, 1))
            buttonSystemSettings.setOnClickListener(SettingsClickListener(this@NotificationSettingsFragment, 2))
            buttonPeriod.setOnClickListener(SettingsClickListener(this@NotificationSettingsFragment, 3))
            switchPush.setOnCheckedChangeListener(SwitchCheckListener(this, 0, this@NotificationSettingsFragment))
        }
        viewModel.loadingState.observe(viewLifecycleOwner) { binding.progressBar.isVisible = it }
        viewLifecycleOwner.lifecycleScope.launch(
            block = LifecycleRepeatCollector(viewLifecycleOwner, viewModel.settingsState, this)
        )
        // A null message is a save that went through.
        viewModel.messages.receiveAsFlow().onEach { message ->
            if (message == null) requireContext().toast(R.string.changes_saved)
            else MediaUtils.showToast(this, message, 0f, 6)
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onBackPressed(): Boolean {
        navigateBack()
        return true
    }
}
