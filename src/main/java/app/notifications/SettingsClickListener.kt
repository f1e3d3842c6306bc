/*
 * Routes clicks on the notification settings screen by switchIndex: 0 goes back, 1 saves the
 * settings on the Default dispatcher, 2 opens the system notification settings for this app, and
 * any other value opens a period picker popup below the period button. The popup path reads the
 * view model's current NotificationSettings, preselects the stored period and hands selection to
 * MenuSelectionCallback. That callback gets a reference that is filled with the PopupWindow only
 * after the callback itself is built.
 */
package app.notifications

import kotlinx.coroutines.Dispatchers
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.support.v4.media.session.a_2
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import app.coroutines.launchIn
import callbacks.MenuSelectionCallback
import app.ui.actions2.ControlsSectionView
import app.ui.actions2.ItemType
import app.ui.binding.ToolbarBinding
import kotlin.jvm.internal.Ref
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.controls.MenuItem

class SettingsClickListener(
    private val settingsFragment: NotificationSettingsFragment,
    private val switchIndex: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (switchIndex) {
            0 -> {
                val fragment = settingsFragment
                fragment.onBackPressed()
            }
            1 -> {
                val fragment = settingsFragment
                val vm = fragment.viewModel

                val s = vm.settingsState.value
                // Nothing is saved while settingsState holds no value.
                if (s != null) {
                    vm.launchIn(Dispatchers.Default, SaveSettingsTask(vm))
                }
            }
            2 -> {
                val fragment = settingsFragment
                val context = fragment.requireActivity()
                val intent = Intent()
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                // From API 26 the platform package extra is used; older releases get the
                // app_package and app_uid extras instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, fragment.requireContext().packageName)
                } else {
                    intent.putExtra("app_package", fragment.requireContext().packageName)
                    intent.putExtra("app_uid", fragment.requireContext().applicationInfo.uid)
                }
                context.startActivity(intent)
            }
            else -> {
                val fragment = settingsFragment
                val vm = fragment.viewModel

                // The nullable cast lets a missing state through, so the popup simply does not
                // open before settings have loaded.
                val settingsData = vm.settingsState.value as NotificationSettings?
                settingsData?.let {
                    val context = fragment.context

                    val popupWindowLayout = LinearLayout(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        setBackgroundResource(R.drawable.popup_back)
                        setPadding(a_2.u(6), paddingTop, a_2.u(6), paddingBottom)
                        orientation = LinearLayout.VERTICAL
                        minimumWidth = a_2.u(178)
                    }

                    // One menu item per PeriodType in declaration order, so an item's position
                    // equals the enum ordinal used to preselect it.
                    val switchState = PeriodType.values().map {
                        MenuItem(fragment.getString(it.titleId))
                    }

                    // Picks the type whose value equals the stored period. For example, if
                    // settingsData.period matches no type, WEEK is used and its ordinal becomes
                    // the current item.
                    val ordinal =
                        PeriodType.values().firstOrNull { type ->
                            type.value == settingsData.period
                        } ?: PeriodType.WEEK
                    val typeNum = ordinal.ordinal

                    // A holder is needed because the selection callback is created before the
                    // PopupWindow exists; the window is stored into it further down.
                    val popupWindowRef = Ref.ObjectRef<PopupWindow>()

                    val controlsSectionView = ControlsSectionView(fragment.requireContext()).apply {
                        setCurrentItem(typeNum)
                        onSelectedListener =
                            MenuSelectionCallback(
                                settingsData,
                                fragment,
                                popupWindowRef,
                                23
                            )
                        setItems(switchState)
                    }
                    with(controlsSectionView) {
                        setHeaderEnabled(false)
                        defaultItemType = ItemType.ITEM
                        textSize = 14.toFloat()
                        itemHeight = a_2.u(36)
                        populateItems()
                    }

                    popupWindowLayout.addView(controlsSectionView)

                    // The final true makes the window focusable.
                    popupWindowRef.element = PopupWindow(
                        popupWindowLayout,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        true
                    )
                    popupWindowRef.element.elevation = 26f
                    popupWindowRef.element.animationStyle = R.style.popup_window_anim

                    // The binding must still exist here; the !! throws if the click arrives after
                    // the view is destroyed.
                    val binding = fragment.binding!! as ToolbarBinding

                    popupWindowRef.element.showAsDropDown(binding.buttonPeriod, 0, a_2.u(8))
                }
            }
        }
    }
}
