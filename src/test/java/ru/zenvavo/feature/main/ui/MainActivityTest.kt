/*
 * Drives MainActivity's bottom navigation and end drawer and checks where each click lands.
 * mainScreen stores a chosen source and a beta_setup flag in the default preferences before the
 * activity is created. Each test clicks a tab or a drawer row, then runs pending transactions or
 * idles the main looper so posted work lands. Results are read from the selected menu item,
 * navigationDelegate.backStack and the drawer state. The last test installs a RouterHost as the
 * primary navigation fragment so the router commands a drawer row sends can be read back.
 */
package ru.zenvavo.feature.main.ui

import android.view.View
import androidx.core.view.GravityCompat
import androidx.preference.PreferenceManager
import app.ixlaria.FaqFragment
import app.profile.SettingsHubTest.RouterHost
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.androidx.FragmentScreen
import databinding.ActivityMainBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import ru.zenvavo.R

/**
 * The main screen once a source is chosen: bottom tabs and the end drawer. Only onCreate runs: the
 * tabs' container (TabsFragment) inflates a layout hidden behind NPFog.d, which can't inflate here.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun mainScreen(): MainActivity {
        // commit writes synchronously, so both values are stored before create reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("source", "SLASHLIB").putInt("beta_setup", 1).commit()
        return Robolectric.buildActivity(MainActivity::class.java).create().get()
    }

    @Test
    fun tabsSwitchAndTheProfileTabOpensTheDrawer() {
        val main = mainScreen()
        val binding = main.binding as ActivityMainBinding
        // Five items, with home selected at start.
        assertEquals(5, binding.bottomNavigation.menu.size())
        assertEquals(R.id.navigation_home, binding.bottomNavigation.selectedItemId)

        binding.bottomNavigation.selectedItemId = R.id.navigation_catalog
        // Runs the tab switch's fragment transaction now, so primaryNavigationFragment is already
        // the catalog tab.
        main.supportFragmentManager.executePendingTransactions()
        assertEquals("catalog", main.navigationDelegate.backStack.last())
        assertEquals("catalog", main.supportFragmentManager.primaryNavigationFragment?.tag)

        binding.bottomNavigation.selectedItemId = R.id.navigation_profile
        // The drawer opens through posted work, which only runs once the looper idles.
        ShadowLooper.idleMainLooper()
        assertTrue(binding.drawerLayout.isDrawerOpen(GravityCompat.END))
        // The profile item only opens the drawer: the shown tab stays.
        assertEquals("catalog", main.navigationDelegate.backStack.last())
    }

    @Test
    fun drawerEntryClosesTheDrawerAndOpensItsTab() {
        val main = mainScreen()
        val binding = main.binding as ActivityMainBinding
        binding.drawerLayout.openDrawer(GravityCompat.END)
        ShadowLooper.idleMainLooper()

        binding.drawer.notificationsLayout.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(binding.drawerLayout.isDrawerOpen(GravityCompat.END))
        assertEquals(R.id.navigation_notifications, binding.bottomNavigation.selectedItemId)
        assertEquals("notifications", main.navigationDelegate.backStack.last())
    }

    @Test
    fun drawerMenuEntryRoutesAndClosesTheDrawer() {
        val main = mainScreen()
        val binding = main.binding as ActivityMainBinding
        binding.drawerLayout.openDrawer(GravityCompat.END)
        ShadowLooper.idleMainLooper()

        // The catalog section's "Titles" row: its click goes through ActionClickListener to the tabs.
        val titles = ArrayList<View>()
        // The flag matches text that contains "Titles", ignoring case. single() fails unless
        // exactly one view matches, and the click goes to its parent, the row.
        binding.drawer.catalogSection.findViewsWithText(titles, "Titles", View.FIND_VIEWS_WITH_TEXT)
        (titles.single().parent as View).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.navigation_catalog, binding.bottomNavigation.selectedItemId)
        assertFalse(binding.drawerLayout.isDrawerOpen(GravityCompat.END))
    }

    @Test
    fun theOtherSectionsHelpRowOpensTheFaq() {
        val main = mainScreen()
        val binding = main.binding as ActivityMainBinding
        // RouterHost records every command the router receives, so the drawer's navigation can be
        // checked without opening a screen.
        val tab = RouterHost()
        // Runs the activity's own pending transactions first, so none of them is left to run after
        // the RouterHost is made the primary navigation fragment.
        main.supportFragmentManager.executePendingTransactions()
        main.supportFragmentManager.beginTransaction().add(tab, "tab").setPrimaryNavigationFragment(tab).commitNow()
        val help = ArrayList<View>()
        binding.drawer.otherSection.findViewsWithText(help, "Help", View.FIND_VIEWS_WITH_TEXT)
        (help.single().parent as View).performClick()
        ShadowLooper.idleMainLooper()
        // single() requires exactly one command, and the cast requires it to be a Forward to a
        // FragmentScreen.
        val screen = (tab.commands.single() as Forward).screen as FragmentScreen
        assertEquals("faq", screen.screenKey)
        assertTrue(screen.createFragment(tab.childFragmentManager.fragmentFactory) is FaqFragment)
    }
}
