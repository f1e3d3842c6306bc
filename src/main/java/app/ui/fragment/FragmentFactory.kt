package app.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.ban.BanListFragment
import app.ignore.IgnoreListFragment
import app.favorites.ui.FavouritesFragment
import app.folders.BookmarksFragment2
import app.history.HistoryFragment
import app.people.PeopleListFragment
import ui.search.CatalogFragment
import app.downloads2.DownloadsFragment
import app.settings2.CacheSettingsFragment
import app.profile.UserProfileFragment
import ui.account.AccountSettingsFragment
import app.ui.Callback
import app.ixlaria.FaqFragment
import app.ui.review.ReviewsFragment
import app.ui.search.SearchFragment
import app.ui.MediaListFragment
import com.github.terrakok.cicerone.androidx.Creator
import com.google.android.gms.tasks.Task
import tasks.TaskContinuation
import ui.ViewMatcher
import app.notifications2.NotificationsFragment2

/**
 * Each interface method switches on the type given at construction, so one instance serves only
 * the branches that match its type.
 */
class FragmentFactory(
    @JvmField val type: Int
) : TaskContinuation, Callback, ViewMatcher,
    Creator<androidx.fragment.app.FragmentFactory, Fragment> {

    /** As a navigator's fragment creator: the screen [map] builds for this type. */
    override fun create(argument: androidx.fragment.app.FragmentFactory): Fragment = map(argument) as Fragment

    /**
     * Only a view whose id equals this exact constant matches; the view's tag and class are not
     * checked.
     */
    override fun matches(v: View): Boolean {
        val id = v.id
        return id == 2131362414
    }

    /** The screen for this type; every call returns a new fragment and the argument is ignored. */
    fun map(o: Any?): Any {
        return when (type) {
            24 -> AccountSettingsFragment()
            12 -> DownloadsFragment()
            25 -> CacheSettingsFragment()
            26 -> SearchFragment()
            15 -> BanListFragment()
            17 -> FavouritesFragment()
            18 -> ReviewsFragment()
            20 -> NotificationsFragment2()
            16 -> IgnoreListFragment()
            // The settings hub's edit_information entry: the profile editor (settings.SettingsFragment,
            // in no file, is its other name).
            27 -> UserProfileFragment()
            // type 28: in FragmentFactoryPending.kt until its screen compiles
            28 -> throw IllegalStateException("type $type")
            14 -> {
                // This is the only list here that receives an argument, "model" set to
                // "publisher", passed in as its arguments.
                val bundle = Bundle()
                bundle.putString("model", "publisher")
                val fragment: Fragment = PeopleListFragment()
                fragment.arguments = bundle
                fragment
            }
            21 -> {
                // Bookmarks get an empty bundle rather than none.
                val bundle = Bundle()
                val fragment: Fragment = BookmarksFragment2()
                fragment.arguments = bundle
                fragment
            }
            19 -> HistoryFragment()
            13 -> FaqFragment()
            // The drawer's teams entry, its only caller: the teams list (the sign-in screen has its own routes).
            23 -> CatalogFragment()
            22 -> MediaListFragment()
            // The home feed: home.HomeFragment is MediaListFragment, the screen over HomeViewModel.
            else -> MediaListFragment()
        }
    }

    /**
     * The task is never inspected: type 0 yields 403 and every other type yields -1.
     */
    override fun then(task: Task<*>): Any {
        return when (type) {
            0 -> 403
            else -> -1
        }
    }
}
