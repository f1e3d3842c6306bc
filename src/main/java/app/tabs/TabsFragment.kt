/*
 * Hosts one tab's child fragment stack and its navigation. onAttach takes dependencies from the
 * app component and registers an activity-lifecycle observer that pushes the tab's root screen.
 * Three lazy properties, all backed by TabLazyProvider, give the tab's Cicerone, its
 * ScreenNavigator and its Router. The navigator is bound to the Cicerone only between onResume and
 * onPause. Back presses and back-stack changes are passed on to the top child fragment.
 */
package app.tabs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import app.core2.SessionManager
import app.di.FragmentComponentImpl
import ui.base.BaseFragment
import com.github.terrakok.cicerone.Router
import app.recycler.CommentsScreen
import app.ui.binding.ContainerHolder
import app.reader2.ScreenNavigator
import np.NPFog
import ru.zenvavo.R
import app.util2.CommonUtils

/**
 * Родительский фрагмент, содержит [R.id.frame_container].
 */
class TabsFragment : BaseFragment<ContainerHolder>(), RouterOwner, FragmentManager.OnBackStackChangedListener {

    /**
     * Both lateinit fields are set in onAttach; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ciceroneHolder: TabRegistry

    lateinit var authManager: SessionManager

    private val presenterLazy = lazy(TabLazyProvider(this, 1))

    /**
     * Read by TabFragmentObserver and TabLazyProvider; its first access needs the arguments and
     * ciceroneHolder, so it must not be read before onAttach.
     */
    val ciceroneLazy = lazy(TabLazyProvider(this, 0))

    private val navigatorLazy = lazy(TabLazyProvider(this, 2))
    override val navigator: Router
        get() = navigatorLazy.value as Router

    override fun onBackStackChanged() {
        // A hidden tab leaves the bottom view alone; otherwise the top child decides it, and the
        // flag passed is false only for a CommentsScreen.
        if (isHidden) return
        childFragmentManager.fragments.lastOrNull()?.also {
            CommonUtils.setBottomViewVisibility(requireActivity(), it !is CommentsScreen)
        }
    }

    override fun onBackPressed(): Boolean {
        val currentFragment = childFragmentManager.findFragmentById(R.id.frame_container)
        // Returns false, leaving back handling to the caller, when the container is empty or holds
        // a fragment that is not a BaseFragment.
        return currentFragment != null && currentFragment is BaseFragment<*> && currentFragment.onBackPressed()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ContainerHolder {
        val view = inflater.inflate(NPFog.d(2071641614), container, false)
            ?: throw NullPointerException("rootView")
        return ContainerHolder(view as FrameLayout, 0)
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroyView(); the two calls must stay paired.
        childFragmentManager.addOnBackStackChangedListener(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The injected fields: the app component's tab routers and session, through this screen's component.
        val component = (generatedComponent() as FragmentComponentImpl).appComponent
        ciceroneHolder = component.tabRegistry.get()
        authManager = component.sessionManager.get()
        // Because the observer watches the activity lifecycle, it gets onCreate at once if the
        // activity is already created.
        requireActivity().lifecycle.addObserver(TabFragmentObserver(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        childFragmentManager.removeOnBackStackChangedListener(this)
    }

    /**
     * The navigator is detached here before super and attached in onResume() after super.
     */
    override fun onPause() {
        (ciceroneLazy.value as com.github.terrakok.cicerone.Cicerone<*>).getNavigatorHolder().removeNavigator()
        super.onPause()
    }

    /**
     * Setting the navigator again lets Cicerone apply router commands that were issued while none
     * was set.
     */
    override fun onResume() {
        super.onResume()
        (ciceroneLazy.value as com.github.terrakok.cicerone.Cicerone<*>).getNavigatorHolder().setNavigator(presenterLazy.value as ScreenNavigator)
    }

}
