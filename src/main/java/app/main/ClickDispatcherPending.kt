package app.main

import android.view.View
import app.dispatch3.DispatchHolder
import app.folders.sync.MediaDetailFragment
import app.media.MediaListFragment
import app.navigation.FragmentExtensions
import app.runtime.AppUtils
import app.settings2.CacheSettingsFragment
import app.signin.LoginFragment
import app.ui.actions2.ControlsSectionFragment
import app.ui.actions2.MenuFragment
import app.ui.binding.EditorBinding
import app.ui.presenter.AlternativeNamesSheet
import app.fragment.ImageRequest
import app.recycler.RecyclerActions
import app.ui.binding.ClearBinding
import ru.zenvavo.ui.widgets.LibChipGroup
import ru.zenvavo.ui.widgets.LibSwitch
import ui.account.AccountSettingsFragment

// Moved out of ClickDispatcher.kt: kinds 1, 2, 4, 5, 7, 8, 10, 11, 15-17 and the else branch, which no compiled code
// constructs but MenuFragment (10, its title row, which nothing shows). Their targets are out or in no file (MediaDetailFragment,
// ClearBinding, ImageRequest, DispatchHolder and app.navigation.FragmentExtensions), or are in without the member the kind calls:
// AccountSettingsFragment.navigateUp, ControlsSectionFragment.onConfirm, MenuFragment.onConfirm,
// LibChipGroup.toggleExpanded, LoginFragment.E1 and EditorBinding.layoutInfo exist nowhere. Each goes
// back into ClickDispatcher.onClick when what it uses comes in; this file stays out of the build.
internal fun ClickDispatcher.onClickPending(kind: Int, target: Any?) {
        when (kind) {
            1 -> FragmentExtensions.navController(target as CacheSettingsFragment).navigateUp()
            2 -> (target as ClearBinding).button.performClick()
            4 -> (target as AccountSettingsFragment).navigateUp()
            5 -> (target as MediaDetailFragment).onConfirm()
            7 -> (target as ControlsSectionFragment).onConfirm()
            8 -> LibChipGroup.toggleExpanded(target as LibChipGroup)
            10 -> (target as MenuFragment).onConfirm()
            11 -> {
                val optionWrapper = (target as ImageRequest)
                // The refresh runs only while the options are enabled.
                if (optionWrapper.options.enabled)
                    optionWrapper.refresh()
            }


            // The result of E1 is used only if it implements RecyclerActions; otherwise nothing
            // happens.
            15 -> {
                (target as LoginFragment).E1()
                    .let { it as? RecyclerActions }
                    ?.performAction()
            }

            16 -> FragmentExtensions.navController(target as MediaListFragment).navigateUp()
            17 -> {
                val binding = target as EditorBinding
                // Toggles between View.VISIBLE (0) and View.GONE (8). Any other state, such as
                // INVISIBLE, becomes VISIBLE.
                binding.layoutInfo.visibility =
                    if (binding.layoutInfo.visibility == 0)
                        8
                    else
                        0
            }

            else -> (target as DispatchHolder).dispatch(3)
        }
}
