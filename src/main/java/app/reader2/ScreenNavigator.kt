package app.reader2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.zenvavo.R
import ui.base.BranchActionListener

/** Cicerone's navigator for the screens of [fragment]: they go into its R.id.frame_container. */
class ScreenNavigator(
    val fragment: Fragment,
    activity: FragmentActivity,
    fragmentManager: FragmentManager
) : AppNavigator(activity, R.id.frame_container, fragmentManager) {

    /** The screen being left sets up the transaction (its animations) when it is a [BranchActionListener]. */
    override fun setupFragmentTransaction(
        screen: FragmentScreen,
        fragmentTransaction: FragmentTransaction,
        currentFragment: Fragment?,
        nextFragment: Fragment
    ) {
        (currentFragment as? BranchActionListener)?.applyScreenTransition(screen, fragmentTransaction)
    }
}
