/*
 * Answers many unrelated callback interfaces from one object. Each method switches on the fixed
 * kind, and any kind a method does not list falls to that method's default branch, so an instance
 * built for one role still returns a value from every other. isValid, onEvent and
 * onInitializationCompleted behave the same for every instance.
 */
package app.fragment

import android.content.Context
import android.os.Build
import android.view.View
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.rennovia.RennoViaFragment
import app.downloads.DownloadsFragment
import androidx.fragment.app.FragmentFactory
import app.main.ToolbarFragment
import app.ui.events.ContentSettingsFragment
import app.profile.SourcesFragment
import app.notifications.NotificationSettingsFragment
import collections.ui2.CollectionsFragment
import checks.ErrorHandler
import checks.ListValidator
import checks.ValuePredicate
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.yandex.mobile.ads.common.InitializationListener
import components.InstanceFactory
import errors.ProcessingException
import app.pages.EventListener
import executors.MainThreadExecutor
import com.github.terrakok.cicerone.androidx.Creator as FragmentCreator
import registry.Container
import ui.ViewMatcher

// Shared implementation of several callbacks; kind selects the behaviour of each call.
class AppInitDispatcher(val kind: Int) :
    FragmentCreator<FragmentFactory, Fragment>,
    ViewMatcher,
    EventListener,
    InstanceFactory<Any>,
    ValuePredicate<Any?>,
    ListValidator,
    ErrorHandler,
    InitializationListener {

    private fun skipError(error: ProcessingException?) {}

    /**
     * Only kind 23 passes the error on by rethrowing it, and a null error then throws
     * NullPointerException from the !!; every other kind ignores the error.
     */
    override fun handle(error: ProcessingException?) {
        when (kind) {
            23 -> throw error!!
            else -> return
        }
    }

    /**
     * Kinds 20 and 21 accept any value, null included. All other kinds cast to String, so null or
     * a non-String throws. Kinds 25 and 26 and the default all mean non-empty: "" gives false and
     * "a" gives true.
     */
    override fun test(value: Any?): Boolean {
        return when (kind) {
            20 -> true
            21 -> true
            25 -> !(value as String).isEmpty()
            26 -> (value as String).length > 0
            else -> (value as String).length > 0
        }
    }

    /**
     * Both branches compare against the same view id, so the result does not depend on kind.
     */
    override fun matches(view: View): Boolean {
        return when (kind) {
            7 -> view.id == 2131362457
            else -> view.id == 2131362457
        }
    }

    override fun onEvent(event: Any) {
        // No reaction needed.
    }

    /**
     * Kinds 16, 17 and 18 return the background, blocking and lite executors; any other kind
     * returns the main-thread executor. The container is never read.
     */
    override fun provide(container: Container?): Any {
        return when (kind) {
            16 -> ExecutorsRegistrar.BG_EXECUTOR.get()
            17 -> ExecutorsRegistrar.BLOCKING_EXECUTOR.get()
            18 -> ExecutorsRegistrar.LITE_EXECUTOR.get()
            else -> MainThreadExecutor.INSTANCE
        }
    }

    fun onInitialize(context: Context): String {
        return when (kind) {
            9 -> {
                val applicationInfo = context.applicationInfo
                if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
            }
            10 -> {
                val applicationInfo = context.applicationInfo
                // ApplicationInfo.minSdkVersion exists only from API 24, so older devices get an
                // empty string.
                if (applicationInfo != null && Build.VERSION.SDK_INT >= 24) {
                    applicationInfo.minSdkVersion.toString()
                } else {
                    ""
                }
            }
            11 -> {
                val sdkInt = Build.VERSION.SDK_INT
                // Checks run in order and the first match wins, so a device reporting both the
                // television and watch features yields "tv". The embedded check runs only on API
                // 26 and later.
                if (context.packageManager.hasSystemFeature("android.hardware.type.television")) {
                    "tv"
                } else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
                    "watch"
                } else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                    "auto"
                } else if (sdkInt >= 26 && context.packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                    "embedded"
                } else {
                    ""
                }
            }
            else -> {
                // The installer name can be null, and a null name maps to an empty string.
                val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
                if (installerPackageName != null) FirebaseCommonRegistrar.safeValue(installerPackageName) else ""
            }
        }
    }

    fun isEnabled(): Boolean {
        return when (kind) {
            13 -> true
            else -> false
        }
    }

    /**
     * Kinds 0 to 5 each pick a fragment, and every other kind yields DownloadsFragment. Only kind
     * 4 attaches arguments, and those are an empty Bundle.
     */
    override fun create(argument: FragmentFactory): Fragment {
        return when (kind) {
            0 -> SourcesFragment()
            1 -> ContentSettingsFragment()
            4 -> {
                val bundle = Bundle()
                val fragment: Fragment = RennoViaFragment()
                fragment.arguments = bundle
                fragment
            }
            2 -> ToolbarFragment()
            3 -> NotificationSettingsFragment()
            5 -> CollectionsFragment()
            else -> DownloadsFragment()
        }
    }

    override fun isValid(list: List<*>?): Boolean {
        return true
    }

    override fun onInitializationCompleted() {
        // Nothing to do once the ads SDK is ready.
    }
}
