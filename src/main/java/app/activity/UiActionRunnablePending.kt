/*
 * Runs one UI or background action on a UiActionRunnable's target, picked by its kind, with the
 * target cast to the type that kind expects. The branches cover several jobs: recreating an
 * activity, clearing the span-index caches of grid header lookups, releasing an expression view's
 * children, sizing an app bar spacer, launching a gallery picker, turning on the app-locales
 * component, and handing constraint-tracked work to a delegate worker. No state is shared between
 * kinds. Each branch relies on the target given for its kind, and any kind without a branch of its
 * own is handled as a ConstraintTrackingWorker.
 */
package app.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.appcompat.app.A_2
import androidx.appcompat.app.j_2
import androidx.appcompat.app.k_2
import androidx.appcompat.app.m_2
import androidx.fragment.app.Fragment
import androidx.fragment.app.V_2
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.activity2.LocaleUtil
import app.activity2.RecreateLifecycleCallbacks
import app.activity2.RecreateReflection
import app.bookmarks.folder.FolderPickerDialog
import app.callbacks.CallbackRegistry
import app.catalog.CatalogFragment
import app.collapse.CollapseHelper
import app.collection.CollectionFragment
import app.constraints.ConstraintsChecker
import app.core.MultiCallback
import app.div.ExpressionContext
import app.div.VisibilityTracker
import app.downloads.actions.ContainerFragment
import app.events.EventSender
import app.executors.SimpleExecutor
import app.folders.TaskRunnable
import app.futures.CancelledResult
import app.listing.UserListFragment
import app.locale.AppLocales
import app.locale.PlatformLocales
import app.pending.PendingAction
import app.reader2.ReaderViewModel2
import app.review.ui.ReviewEditorFragment
import app.runnables.ActionRunnable
import app.tasks3.ConstraintTrackingTags
import app.tasks3.DispatchRunnable
import app.text.links.HeaderSpanSizeLookup
import app.ui.binding.AppBarBindingC
import app.ui.helpers.FilterResultsFragment
import app.ui.helpers.FilterSpanSizeLookup
import app.ui.review.ReviewsFragment
import app.work.Retry
import app.work.WorkFailure
import app.work.WorkLogger
import app.work.constraints.trackWorkConstraints
import app.workmanager.WorkRuntime
import cydeno.CydeNoHelper
import com.Kifork
import com.google.android.material.carousel.CarouselLayoutManager
import java.lang.ref.WeakReference

// Moved out of UiActionRunnable.kt: every kind but 0, 1, 3, 4, 6, 7, 9, 10, 14, 26 and 27 (those are back). Their targets
// (the catalog, review, folder, listing screens, CydeNoHelper, ConstraintTrackingWorker) or the members
// they call are not in the build, and no compiled code constructs their kinds. Each goes back into UiActionRunnable.run
// when its target comes in; this file stays out of the build.
internal fun UiActionRunnable.runPending() {
        // A target of the wrong type for its kind throws ClassCastException at the cast, before
        // the branch does anything.
        when (kind) {
            2 -> {
                val activity = target as Activity
                // A finishing activity is left as it is, so it is never relaunched on its way out.
                if (activity.isFinishing) return
                // From API 28 (P) on, the branch at the end is a plain recreate; only older
                // releases try the reflective path.
                if (SDK_INT < VERSION_CODES.P) {
                    // On API 26 and 27 the activity is relaunched through reflection on its activity thread
                    val O = SDK_INT == VERSION_CODES.O || SDK_INT == VERSION_CODES.O_MR1
                    val transactionMethod = RecreateReflection.transactionMethod
                    // The branch falls back to recreate when, on API 26 or 27, the transaction
                    // method is missing, or when neither the lifecycle field nor the activity
                    // field was found.
                    if ((O && transactionMethod == null) || (RecreateReflection.lifecycleField == null && RecreateReflection.activityField == null)) {
                        activity.recreate()
                        return
                    }
                    try {
                        val token = RecreateReflection.tokenField[activity]
                        // The activity thread is read only once a token is found; without both
                        // values the try block ends and the recreate after it runs.
                        val activityThread = if (token != null) RecreateReflection.activityThreadField[activity] else null
                        if (token != null && activityThread != null) {
                            val application = activity.application
                            val callbacks = RecreateLifecycleCallbacks(activity)
                            // The callbacks are registered before the relaunch so they are in
                            // place for it. The runnable carrying the token is posted before the
                            // relaunch call.
                            application.registerActivityLifecycleCallbacks(callbacks)
                            val MAIN_HANDLER = RecreateReflection.handler
                            try {
                                MAIN_HANDLER.post(ActionRunnable(callbacks, 2, token))
                                // On API 26 and 27 the activity thread's transaction method is
                                // called with the token and fixed arguments; other releases below
                                // P recreate here, with the callbacks still registered.
                                if (O) transactionMethod!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false) else activity.recreate()
                            } finally {
                                // This sits in finally, so the second runnable is posted even when
                                // the relaunch throws. It is posted after the first one on the
                                // same handler, so it runs after it.
                                MAIN_HANDLER.post(ActionRunnable(application, 3, callbacks))
                            }
                            return
                        }
                    } catch (ignored: Throwable) {
                    }
                    // Any throwable from the reflection is swallowed, so every failed or partial
                    // reflective attempt still ends in a recreate.
                    activity.recreate()
                } else {
                    activity.recreate()
                }
            }

            5 -> {
                // The lazy decoration is created on first access. Clearing the lookup's cached
                // span indices makes the grid compute them again for the current rows.
                val f = target as CatalogFragment
                (f.decoration.value as HeaderSpanSizeLookup).resetSpanIndexCache()
            }

            8 -> {
                val vm = target as ReaderViewModel2
                // Only asks the reader view model for a new layout.
                vm.requestLayout()
            }

            11 -> {
                val f = target as ContainerFragment
                (f.decorationLazy.value as HeaderSpanSizeLookup).resetSpanIndexCache()
            }

            12 -> {
                val f = target as UserListFragment
                (f.decorationLazy.value as HeaderSpanSizeLookup).resetSpanIndexCache()
            }

            13 -> {
                val w = target as CoroutineWorker
                if (w.g.b is CancelledResult) w.f_2.a(null)
            }

            15 -> {
                // Calls L0 on the carousel layout manager.
                val lm = target as CarouselLayoutManager
                lm.L0()
            }

            16 -> {
                val f = target as CollectionFragment
                (f.itemDecoration.value as HeaderSpanSizeLookup).resetSpanIndexCache()
            }

            17 -> {
                val v = target as ExpressionContext
                // Each child is passed to a_2.X with the release view visitor before
                // removeAllViews detaches it. A null child throws IndexOutOfBoundsException.
                for (i in 0 until v.childCount) {
                    val child = v.getChildAt(i) ?: throw IndexOutOfBoundsException()
                    android.support.v4.media.session.a_2.X(v.`getReleaseViewVisitor$div_release`(), child)
                }
                v.removeAllViews()
            }

            18 -> {
                val t = target as VisibilityTracker
                // Only clears the pending flag.
                t.hasPendingUpdate = false
            }

            19 -> {
                val logger = target as EventSender
                (logger.registry as CallbackRegistry).register(MultiCallback(27, logger))
            }

            20 -> {
                val helper = target as CollapseHelper
                // The deferred update runs with its second argument true only when one is pending.
                // The flag is cleared either way, so a second run does nothing.
                if (helper.isPending) helper.update(helper.state, true)
                helper.isPending = false
            }

            21 -> {
                val binding = target as AppBarBindingC
                val carouselHeight = binding.container.measuredHeight
                val portraitCarouselHeight = binding.content.measuredHeight - binding.spacer.measuredHeight
                // Example: container 1200 px, content 900 px and spacer 100 px give a portrait
                // height of 800 and a desired height of 400. At density 2, 250 dp is 500 px, so
                // the spacer's minimum becomes 500.
                val desiredHeight = carouselHeight - portraitCarouselHeight
                val minHeight = android.support.v4.media.session.a_2.u(250)
                binding.spacer.minimumHeight = if (desiredHeight < minHeight) minHeight else desiredHeight
                // The grid is shown only after the spacer is sized from measured heights, so it
                // does not appear at the wrong offset.
                binding.gridLayout.visibility = View.VISIBLE
            }

            22 -> {
                val f = target as ReviewEditorFragment
                // Builds a pick intent over external images, limited to image types, and hands it
                // to the fragment's gallery launcher.
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                intent.type = "image/*"
                f.galleryLauncher.launch(intent)
            }

            23 -> {
                // TIRAMISU is API 33, so everything inside runs only on 33 and later.
                if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    (target as Context).also { applicationContext ->
                        val componentName = ComponentName(applicationContext, "androidx.appcompat.app.AppLocalesMetadataHolderService")
                        // The step runs only while the metadata holder service component is not
                        // enabled. Enabling it below turns this into a one-time step.
                        if (applicationContext.packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                            val currentLocales = if (SDK_INT >= 33) {
                                // The locale service is taken from the first delegate that still has a context
                                var localeManager: Any? = null
                                // Weak references that were cleared, and delegates without a
                                // context, are skipped. The first delegate that has a context
                                // supplies the "locale" system service.
                                for (ref in m_2.h_2) {
                                    val delegate = (ref as WeakReference<*>).get() as m_2? ?: continue
                                    val delegateContext = (delegate as A_2).l ?: continue
                                    localeManager = delegateContext.getSystemService("locale")
                                    break
                                }
                                if (localeManager != null) AppLocales(PlatformLocales(k_2.a(localeManager))) else AppLocales.EMPTY
                            } else {
                                m_2.d ?: AppLocales.EMPTY
                            }
                            // The saved locale is written to the locale service only when no app
                            // locales are set, so a locale the system already holds is kept.
                            if (currentLocales.list.isEmpty()) {
                                val savedLocales = LocaleUtil.getSavedLocale(applicationContext)
                                val localeService = applicationContext.getSystemService("locale")
                                if (localeService != null) {
                                    k_2.b(localeService, j_2.a(savedLocales))
                                }
                            }
                            // DONT_KILL_APP enables the component without stopping the running
                            // process.
                            applicationContext.packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
                        }
                    }
                }
                // The flag is set on every run of this kind, on any release and whether or not the
                // component was already enabled.
                m_2.g_3 = true
            }

            24 -> {
                val F = target as Fragment
                F.R.g.f(F.e)
                F.e = null
            }

            25 -> {
                val f = target as V_2
                @Suppress("UNCHECKED_CAST")
                (f.m as ArrayList<PendingAction>).forEach { it.javaClass }
            }

            28 -> CydeNoHelper.process(target as CydeNoHelper)
            else -> {
                val worker = target as ConstraintTrackingWorker
                // Returns at once when the result is already a CancelledResult.
                if (worker.i.b is CancelledResult) return
                val className = worker.c.b.b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
                val logger = WorkLogger.get()
                // A missing or empty delegate class name fails the work with WorkFailure instead
                // of starting anything.
                if (className.isNullOrEmpty()) {
                    logger.logError(ConstraintTrackingTags.TAG, "No worker to delegate to.")
                    worker.i.j(WorkFailure())
                    return
                }
                worker.j = worker.c.e.b(worker.b, className, worker.f)
                // When no delegate worker is created for that class name, the work fails.
                if (worker.j == null) {
                    logger.log(ConstraintTrackingTags.TAG, "No worker to delegate to.")
                    worker.i.j(WorkFailure())
                    return
                }

                val workManager = WorkRuntime.getInstance(worker.b)
                val workDatabase = workManager.database
                val workSpecDao = workDatabase.workSpecDao()
                val id = worker.c.a.toString()
                // Without a stored work spec for this worker's id there are no constraints to
                // track, so the work fails.
                val workSpec = workSpecDao.getWorkSpec(id) ?: run {
                    worker.i.j(WorkFailure())
                    return
                }

                val trackers = workManager.trackers
                val constraintsState = ConstraintsChecker(trackers)
                val taskExecutor = workManager.workTaskExecutor
                val coroutineDispatcher = taskExecutor.taskCoroutineDispatcher
                // Constraint tracking starts before the constraints are checked. The job is
                // wrapped in a DispatchRunnable and attached with a SimpleExecutor.
                val job = trackWorkConstraints(constraintsState, workSpec, coroutineDispatcher, worker)
                worker.i.i(DispatchRunnable(0, job), SimpleExecutor(3))

                // When the constraints are met, the delegate starts now. Otherwise the work asks
                // to be retried with Retry.
                if (constraintsState.areMet(workSpec)) {
                    logger.log(ConstraintTrackingTags.TAG, "Constraints met for delegate $className")
                    try {
                        val future = worker.j!!.c()
                        // Registers a TaskRunnable of kind 16 on the delegate's future, run on the
                        // executor given with it.
                        future.i(TaskRunnable(worker, 16, future), worker.c.c)
                    } catch (throwable: Throwable) {
                        val tag = ConstraintTrackingTags.TAG
                        val message = "Delegated worker $className threw exception in startWork."
                        if (logger.logLevel <= Log.DEBUG) Kifork.b()
                        val lock = worker.g
                        // A throw from the delegate's start is settled under the worker's lock:
                        // Retry when the flag read there is set, WorkFailure otherwise.
                        synchronized(lock) {
                            if (worker.h) {
                                logger.log(tag, "Constraints were unmet, Retrying.")
                                worker.i.j(Retry())
                            } else {
                                worker.i.j(WorkFailure())
                            }
                        }
                    }
                } else {
                    logger.log(ConstraintTrackingTags.TAG, "Constraints not met for delegate $className. Requesting retry.")
                    worker.i.j(Retry())
                    return
                }
            }
        }
}
