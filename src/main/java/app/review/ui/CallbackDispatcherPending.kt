/*
 * Gathers many unrelated callbacks into one class whose `kind` number picks a behaviour and whose
 * `target` is the object that behaviour acts on. Each callback casts `target` to the one type it
 * needs, so a dispatcher works only for the callbacks that match the target it was built with; a
 * wrong pairing throws ClassCastException. The callbacks that branch on `kind` are
 * onActivityResult, onRefresh, create and onComplete, and the rest ignore it. The results they
 * handle are image picks, sign-in redirects, list refreshes, tab titles, task results and
 * crash-reporting start-up. The only state shared across calls is the static
 * `SessionManager.refreshCount`, which both sign-in outcomes change.
 */
package app.review.ui

// Moved out of CallbackDispatcher.kt word for word: every interface and member but the screen
// creator (createFragment, now Creator.create, which the info tab's similar titles route takes)
// and onRefresh's kinds 2 and 17 (the reviews list's and the ignore list's pulls; no built code makes
// another kind of this class).
// They serve the review editor, the sign-in redirect, the reporting and ad helpers, the tabs and
// the sessions, whose classes are out or exist nowhere (TaskSource, CommonHelpers, reporting...);
// each goes back into the class with its caller. This file stays out of the build.
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.result.ActivityResult
import app.analytics.AnalyticsBridge
import app.background.FolderHelper
import app.ui.fragment.ServiceIntentHandler
import app.callbacks.CompletionLogger
import app.checks.Conditions
import app.comments.CommentsFragment
import app.comments.ReviewEditorDialog
import app.commentsdata.CommentsController
import app.components.ComponentCreator
import app.components.DeferredProvider
import app.core2.SessionManager
import app.coroutines.BackgroundDispatchers
import app.crashapi.AnalyticsLink
import app.db.dao.CrashReporter
import app.crashapi.EventLogger
import app.databinding.MainActivityBinding
import app.defaults.DefaultTarget
import app.delegates.Delegate
import app.delivery.DeliveryIds
import app.errors.ErrorListener
import app.fbcore.AppHandle
import app.files.CrashFileStore
import app.history.HistoryFragment
import app.ignore.IgnoreListFragment
import app.installations.InstallationsApi
import app.pages.BaseListFragment
import app.logs.SessionLogFiles
import app.main.CodeExchangeTask
import app.main.MainEvent
import app.media.MediaListFragment
import app.media.SimilarMediaLoader
import app.misc.MultiFactory
import app.misc.TrimStrategy
import app.nativecrash.AvailabilityHandler
import app.nativecrash.NativeComponent
import app.navigation.FragmentCreator
import app.notifications2.NotificationsFragment
import app.notifications.NotificationsHostFragment
import app.pages.PositionListener
import app.platform.ComponentLookup
import app.platform.ReportingCoordinator
import app.platform.UserMetadataStore
import app.refresh.RefreshListener
import app.remoteconfig.RemoteConfigBridge
import app.reporting.AppDetails
import app.reporting.BuildIdInfo
import app.reporting.CollectionArbiter
import app.reporting.CommonHelpers
import app.reporting.CoreCallable
import app.reporting.CoreRunnable
import app.reporting.CrashController
import app.reporting.CrashCore
import app.reporting.CrashHandler
import app.reporting.ExecutorRunnable
import app.reporting.IdentityManager
import app.reporting.PackageVersions
import app.reporting.RaceContinuation
import app.reporting.SessionIdGenerator
import app.reporting.SessionsSubscriber
import app.reporting.TaskAwaiter
import app.results.ActivityResultListener
import app.ui.review.ReviewsFragment
import app.search.SearchListFragment
import app.sessiondeps.SessionDependencies
import app.sessiondeps.SubscriberName
import app.sessions.SessionEvent
import app.sessions.SessionEvents
import app.settings.SettingsCache
import app.settings.SettingsQuery
import app.settingsload.SettingsLoader
import app.support.FileMarker
import app.support.ParamHolder
import app.support.RandomStrings
import app.sync.SessionLock
import app.tasks.TaskCompleteListener
import app.tasks.TaskContinuation
import app.tasks.TaskExecutionException
import app.tasks.TaskImpl
import app.tasks.TaskSource
import app.taskutil.TaskFactory
import app.tabs.TabsFragment
import app.time.TimeSource
import app.filter.ToastCreator
import app.transport.PayloadTransformer
import app.trimming.TrimmingStrategy
import ui.base.BaseViewModel
import app.ui.tabs.TabConfigurator
import app.ui.tabs.TabItem
import app.uidispatch.MainDispatcherHolder
import app.views.ViewToasts
import app.workers.WorkerExecutor
import com.Kifork
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.CrashlyticsRegistrar
import com.yandex.mobile.ads.impl.qj
import com.yandex.mobile.ads.impl.xg1
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicReference
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.feature.main.ui.MainActivity

/**
 * One instance serves a single `kind`/`target` pair. onActivityResult, onRefresh, create and
 * onComplete switch on `kind` and fall back to a default branch for unlisted values. The other
 * overrides always cast `target` to one fixed type, or use only their arguments (apply and
 * awaitRegistrationId), whatever `kind` is.
 */
class CallbackDispatcher(
    val kind: Int,
    val target: Any?,
) : ActivityResultListener, RefreshListener, xg1.b_2, qj.a_2, TaskContinuation, TaskCompleteListener,
    PayloadTransformer, PositionListener, ErrorListener, FragmentCreator, TabConfigurator, ComponentCreator {

    /**
     * Fixes kind 11 with DefaultTarget.INSTANCE. Kind 11 has no explicit branch anywhere, so every
     * kind-switched method takes its fallback path with this target.
     */
    constructor() : this(11, DefaultTarget.INSTANCE)

    /**
     * Passes the request length and the old and new cached byte counts through unchanged, together
     * with `target` cast to the receiving type; any other target type fails the cast.
     */
    override fun a(requestLength: Long, bytesCached: Long, newBytesCached: Long) {
        com.monetization.ads.exo.offline.e_2.a(
            target as com.monetization.ads.exo.offline.e_2,
            requestLength,
            bytesCached,
            newBytesCached,
        )
    }

    /**
     * Forwards the track and index together with `target` cast to the receiving type; this ignores
     * `kind`.
     */
    override fun a(track: xg1, index: Int) {
        com.monetization.ads.exo.offline.c_2.a(target as com.monetization.ads.exo.offline.c_2, track, index)
    }

    /**
     * Kind 0 treats the result as an image picked for the review editor. Every other kind treats
     * it as a sign-in redirect delivered to MainActivity.
     */
    override fun onActivityResult(o: Any?) {
        when (kind) {
            0 -> {
                // The editor keeps the pending insertion state in requestCode, selectionStart and
                // selectionEnd, and -1 marks each of them as unset.
                val folder = target as ReviewEditorFragment
                val result = o as ActivityResult
                var uri: Uri? = null
                // -1 is Activity.RESULT_OK. Any other result code returns without touching the
                // pending fields.
                if (result.resultCode == -1) {
                    val data: Intent? = result.data
                    if (data != null) {
                        uri = data.data
                    }
                    // No URI came back, so all three pending fields are reset to -1 and the next
                    // result starts with no selection.
                    if (uri == null) {
                        folder.requestCode = -1
                        folder.selectionEnd = -1
                        folder.selectionStart = -1
                    } else {
                        val end = folder.selectionEnd
                        val start = folder.selectionStart
                        // Both ends set means a range was selected, and the image replaces it;
                        // with start 4 and end 9, characters 4 to 9 become the image. If either
                        // end is -1, the image is inserted at the position held in requestCode. A
                        // null formattingEditor skips either call.
                        if (end != -1 && start != -1) {
                            val formattingView = folder.formattingEditor
                            val formattingEditor = formattingView
                            formattingEditor?.replaceSelectionWithImage(uri, start, end)
                        } else {
                            val formattingView2 = folder.formattingEditor
                            val formattingEditor2 = formattingView2
                            formattingEditor2?.insertImageAt(uri, folder.requestCode)
                        }
                        // Cleared after use, whichever branch ran, so a stale range can't apply to
                        // a later pick.
                        folder.selectionStart = -1
                        folder.selectionEnd = -1
                        folder.requestCode = -1
                    }
                }
                return
            }
        }

        // Every kind other than 0 handles the browser redirect of the sign-in flow. This needs a
        // MainActivity target.
        val activity = target as MainActivity
        val result = o as ActivityResult
        val resultCode = result.resultCode
        val intent: Intent? = result.data
        // Only RESULT_OK (-1) and RESULT_CANCELED (0) are handled; any other code does nothing.
        if (resultCode == -1) {
            val data: Uri? = intent?.data
            var scheme: String? = null
            if (data != null) {
                scheme = data.scheme
            }
            // Only redirects back into the app's own scheme are handled
            if ((scheme?.startsWith("ru.zenvavo", false) ?: false) && data != null) {
                // The redirect must carry both `code` and `state` query parameters; if either is
                // missing, the else branch shows an error toast instead.
                val code: String? = data.getQueryParameter("code")
                var state: String? = null
                if (data != null) {
                    state = data.getQueryParameter("state")
                }
                if (code != null && state != null) {
                    val viewModel = activity.getViewModel()
                    val sessionManager = viewModel.authManager
                    val authState = sessionManager.getAuthApi()
                    val verifierField = authState.state
                    // An empty stored state is replaced by a fresh 40-character random value
                    // before the comparison. A redirect that arrives with no stored state
                    // therefore lands in the mismatch branch unless it carries exactly the new
                    // value.
                    if (verifierField.length == 0) {
                        authState.state = RandomStrings.randomAlphanumeric(40)
                    }
                    val stateValue = authState.state
                    // A state mismatch rejects the redirect. It bumps the shared counter that
                    // cancellations also use, queues AUTH_RESET and then a notice with trySend,
                    // which doesn't suspend, and empties the stored state so the next attempt
                    // generates a new one.
                    if (stateValue != state) {
                        SessionManager.refreshCount++
                        val messageChannel = viewModel.messageChannel
                        messageChannel.trySend(MainEvent.AUTH_RESET)
                        messageChannel.trySend(ToastCreator.makeNotice("Неправильный запрос.")
                        )
                        val resetAuthState = sessionManager.getAuthApi()
                        val resetAuthState2 = resetAuthState
                        resetAuthState2.state = ""
                    } else {
                        // The states match, so the code exchange runs on the IO dispatcher while
                        // authProgress reports progress.
                        val dispatcher = BackgroundDispatchers.io
                        BaseViewModel.launchWithProgress(
                            viewModel,
                            viewModel.authProgress,
                            dispatcher,
                            CodeExchangeTask(viewModel, code, null),
                        )
                    }
                } else {
                    // The toast is anchored on the activity's fragment container; the extra
                    // arguments are passed as given.
                    val binding = activity.requireBinding() as MainActivityBinding
                    val binding2 = binding
                    val fragmentContainerView = binding2.fragmentContainerView
                    val fragmentContainerView2 = fragmentContainerView
                    val toast = ToastCreator.makeNotice("Переданы неправильные параметры.")
                    val toast2 = toast
                    ViewToasts.showToastWithDefaults(fragmentContainerView2, toast2, 0, 0.0f, 14)
                }
            }
        } else if (resultCode == 0) {
            // Counts cancellations in the shared `SessionManager.refreshCount`. Starting from 0,
            // the first cancel leaves it at 1 and does nothing more. The second reaches 2, resets
            // it to 0 and calls b0 with the activity. A state mismatch also adds 1, so a mismatch
            // followed by one cancel reaches 2 as well.
            val count = SessionManager.refreshCount + 1
            SessionManager.refreshCount = count
            if (count >= 2) {
                SessionManager.refreshCount = 0
                com.bumptech.glide.d_2.b0(activity)
            }
            // A missing `show` extra counts as true. Even then, a toast appears only when an
            // `error` string is present.
            if (intent != null && intent.getBooleanExtra("show", true)) {
                val error = intent.getStringExtra("error")
                if (error != null) {
                    activity.showToast(ToastCreator.makeNotice(error))
                }
            }
        }
    }

    /**
     * Ignores `kind` and `target`. It encodes the session event to its string form and returns
     * that string's UTF-8 bytes.
     */
    override fun apply(o: Any?): Any? {
        val event = o as SessionEvent
        // Throws ClassCastException if the input is not a SessionEvent.
        val encoded = SessionEvents.SESSION_EVENT_ENCODER.encode(event)
        "Session Event: ".plus(encoded)
        Kifork.isLoggable()
        val bytes = encoded.toByteArray(Charsets.UTF_8)
        return bytes
    }

    /**
     * Routes to reportError, so this path also needs a CommentsController target.
     */
    override fun onError(e: Exception) {
        reportError(e)
    }

    /**
     * Each kind reloads a different screen's list. Unlisted kinds, 11 from the no-argument
     * constructor included, go to the BaseListFragment branch.
     */
    override fun onRefresh() {
        when (kind) {
            // Notifications: reloads the current tab's page, then switches the host to tab 1. The
            // switch happens even when no page was loaded.
            19 -> {
                val notificationsFragment = target as NotificationsFragment
                val page = notificationsFragment.sharedViewModel
                val tabIndex = notificationsFragment.tabIndex
                // getOrNull makes an out-of-range tab index skip the reload instead of throwing.
                // The page is first marked not loading, its refreshCount is set to 1, and then it
                // reloads; the fallback branch repeats the same three steps.
                val loadedPage = page.getItems().getOrNull(tabIndex)
                if (loadedPage != null) {
                    loadedPage.updateLoadingState(false)
                    loadedPage.refreshCount = 1
                    loadedPage.reload(false)
                }
                // The fragment returned by H1 must be a NotificationsHostFragment, or the cast
                // throws.
                val host = notificationsFragment.H1() as NotificationsHostFragment
                host.selectTab(1)
                return
            }

            // Reviews list: delegates entirely to its view model's refresh.
            1 -> {
                val reviewsFragment = target as ReviewsFragment
                val viewModel = reviewsFragment.getViewModel()
                viewModel.refresh()
                return
            }

            // History list: a pull simply runs the view model's load again.
            10 -> {
                val historyFragment = target as HistoryFragment
                val viewModel = historyFragment.getViewModel()
                viewModel.load()
                return
            }

            // Media list: starts SimilarMediaLoader on the main dispatcher through
            // launchWithLoadingState, which is given the view model.
            23 -> {
                val listFragment = target as MediaListFragment
                val vm = listFragment.getViewModel()
                BaseViewModel.launchWithLoadingState(vm, MainDispatcherHolder.dispatcher, SimilarMediaLoader(vm, null))
                return
            }

            // Search list: a pull only turns search on; when search is already enabled, nothing
            // happens.
            12 -> {
                val listFragment = target as SearchListFragment
                val searchEnabled = listFragment.getSearchViewModel().searchEnabled.getValue()
                // searchEnabled must hold a value at this point, because a null value fails the
                // cast to Boolean.
                if (!(searchEnabled as Boolean)) {
                    val baseViewModel = listFragment.getSearchViewModel()
                    val toggled = baseViewModel.toggleSearch()
                }
                return
            }

            else -> {
                // Generic list: the same page reset as kind 19, without any tab switch.
                val baseListFragment = target as BaseListFragment
                // An existing scrollListener is dismissed before the reload; a null one is
                // skipped.
                val decoration = baseListFragment.scrollListener
                if (decoration != null) {
                    decoration.dismiss()
                }
                val viewModel = baseListFragment.createViewModel()
                val tabId = baseListFragment.getTabId()
                // Uses the fragment's tab id as the page index; getOrNull skips the reload when no
                // page exists at that index.
                val loadedPage = viewModel.getItems().getOrNull(tabId)
                if (loadedPage != null) {
                    loadedPage.updateLoadingState(false)
                    loadedPage.refreshCount = 1
                    loadedPage.reload(false)
                }
                return
            }
        }
    }

    /**
     * Kind 22 returns `target` itself as the component. Any other kind builds the crash reporter
     * from the container's dependencies. It returns CrashReporter(0) once setup completes, or null
     * when the app's own package info can't be read.
     */
    override fun create(container: ComponentLookup): Any? {
        when (kind) {
            // No lookups happen for this kind and `container` is unused.
            22 -> return target
            else -> {
                // The target must be a CrashlyticsRegistrar; its fields name the two executors
                // fetched below.
                val registrar = target as CrashlyticsRegistrar
                // The start time feeds the blocked-main check at the end of create.
                val startTime = System.currentTimeMillis()
                val app = container.get(AppHandle::class.java) as AppHandle
                val installations = container.get(InstallationsApi::class.java) as InstallationsApi
                val nativeProvider = container.getDeferred(NativeComponent::class.java)
                val analyticsProvider = container.getDeferred(AnalyticsBridge::class.java)
                val remoteConfigProvider = container.getDeferred(RemoteConfigBridge::class.java)
                val commonExecutor = container.getQualified(registrar.a) as ExecutorService
                val blockingExecutor = container.getQualified(registrar.b) as ExecutorService
                app.ensureAlive()
                val context = app.context
                val packageName = context.packageName
                val initMessage = "Initializing Firebase Crashlytics 19.1.0 for " + packageName
                Kifork.isLoggable()
                val fileStore = CrashFileStore(context)
                val arbiter = CollectionArbiter(app)
                val idManager = IdentityManager(context, packageName, installations, arbiter)
                val nativeComponent = NativeComponent(nativeProvider)
                val analyticsLink = AnalyticsLink(analyticsProvider)
                val exceptionExecutor = CommonHelpers.singleThreadExecutor("Crashlytics Exception Handler")
                val sessionsSubscriber = SessionsSubscriber(arbiter, fileStore)
                val subscriberName = SubscriberName.CRASHLYTICS
                // The first registration wins. When the Crashlytics dependency has no subscriber
                // yet, this one is stored and the dependency's lock is released with null. When
                // one already exists, it is kept and the lock is left untouched.
                val dependency = SessionDependencies.dependencyFor(subscriberName)
                if (dependency.subscriber != null) {
                    val alreadyMessage = "Subscriber " + subscriberName + " already registered."
                    Kifork.isLoggable()
                } else {
                    dependency.subscriber = sessionsSubscriber
                    val registeredMessage = "Subscriber " + subscriberName + " registered."
                    Kifork.isLoggable()
                    (dependency.lock as SessionLock).release(null)
                }
                // The remote-config provider is wrapped for the core; all three deferred providers
                // are passed on without being resolved here.
                val remoteConfig = Delegate(1, remoteConfigProvider)
                val breadcrumbLogger = EventLogger(analyticsLink)
                val analyticsLogger = EventLogger(analyticsLink)
                // Both loggers wrap the same analytics link and take the breadcrumb and analytics
                // slots in CrashCore.
                val core = CrashCore(
                    app, idManager, nativeComponent, arbiter, breadcrumbLogger, analyticsLogger,
                    fileStore, exceptionExecutor, sessionsSubscriber, remoteConfig,
                )
                app.ensureAlive()
                val appId = app.options.applicationId
                var mappingResource = CommonHelpers.resourceId(context, "com.google.firebase.crashlytics.mapping_file_id", "string")
                // resourceId yields 0 for a missing resource, so the legacy build_id name is tried
                // next. The mapping file id stays null when neither resource exists.
                if (mappingResource == 0) {
                    mappingResource = CommonHelpers.resourceId(context, "com.crashlytics.android.build_id", "string")
                }
                val mappingFileId: String?
                if (mappingResource != 0) {
                    mappingFileId = context.resources.getString(mappingResource)
                } else {
                    mappingFileId = null
                }
                // The three string arrays are parallel lists, read as entry i of each.
                val buildIds = ArrayList<BuildIdInfo>()
                val libsResource = CommonHelpers.resourceId(context, "com.google.firebase.crashlytics.build_ids_lib", "array")
                val archResource = CommonHelpers.resourceId(context, "com.google.firebase.crashlytics.build_ids_arch", "array")
                val buildIdResource = CommonHelpers.resourceId(context, "com.google.firebase.crashlytics.build_ids_build_id", "array")
                // All three arrays must exist and have equal lengths, or the build id list stays
                // empty. For example, 2 libs, 2 archs and 2 ids give two entries, while 2, 2 and 3
                // give none.
                if (libsResource != 0 && archResource != 0 && buildIdResource != 0) {
                    val libs = context.resources.getStringArray(libsResource)
                    val archs = context.resources.getStringArray(archResource)
                    val ids = context.resources.getStringArray(buildIdResource)
                    if (libs.size == ids.size && archs.size == ids.size) {
                        for (i in ids.indices) {
                            val lib = libs[i]
                            val arch = archs[i]
                            val id = ids[i]
                            buildIds.add(BuildIdInfo(lib, arch, id))
                        }
                    } else {
                        String.format("Lengths did not match: %d %d %d", libs.size, archs.size, ids.size)
                        if (Kifork.isLoggable()) {
                            Kifork.isLoggable()
                        }
                    }
                } else {
                    String.format("Could not find resources: %d %d %d", libsResource, archResource, buildIdResource)
                    if (Kifork.isLoggable()) {
                        Kifork.isLoggable()
                    }
                }
                val mappingMessage = "Mapping file ID is: " + mappingFileId
                if (Kifork.isLoggable()) {
                    Kifork.isLoggable()
                }
                // Builds one line per build id; nothing else reads these messages.
                for (info in buildIds) {
                    val buildIdMessage = "Build id for " + info.libraryName + " on " + info.arch + ": " + info.buildId
                    if (Kifork.isLoggable()) {
                        Kifork.isLoggable()
                    }
                }
                val platformInfo = FileMarker(context, 2)
                var component: CrashReporter? = null
                // return@setup leaves only this block. Execution then continues at the timing
                // check with `component` still null.
                run setup@{
                    val installerPackage: String?
                    val versionCode: String
                    val versionName: String
                    val appDetails: AppDetails
                    // Reads the app's own package info and the installer package name; a
                    // NameNotFoundException aborts the whole setup.
                    try {
                        val appPackage = context.packageName
                        installerPackage = idManager.installerPackageName()
                        val packageInfo = context.packageManager.getPackageInfo(appPackage, 0)
                        // API 28 and above reads the long version code, and older releases use the
                        // int field; either way the value is kept as a decimal string.
                        versionCode = if (Build.VERSION.SDK_INT >= 28) {
                            PackageVersions.longVersionCode(packageInfo).toString()
                        } else {
                            packageInfo.versionCode.toString()
                        }
                        val packageVersionName = packageInfo.versionName
                        // A package without a versionName gets "0.0".
                        versionName = packageVersionName ?: "0.0"
                        appDetails = AppDetails(
                            appId, mappingFileId, buildIds, installerPackage, appPackage, versionCode, versionName, platformInfo,
                        )
                    } catch (e: PackageManager.NameNotFoundException) {
                        // Here `component` stays null, so create returns null.
                        Kifork.isLoggable()
                        return@setup
                    }
                    val installerMessage = "Installer package name is: " + installerPackage
                    if (Kifork.isLoggable()) {
                        Kifork.isLoggable()
                    }
                    // Settings work runs on a worker over the common executor; the clock and the
                    // parser delegate built next are shared by the loader.
                    val workerExecutor = WorkerExecutor(commonExecutor)
                    val requestFactory = MultiFactory(18)
                    val settingsInstaller = idManager.installerPackageName()
                    val clock = TimeSource(6)
                    val parser = Delegate(24, clock)
                    // The settings cache is a JSON file in the crash file store's root directory.
                    val settingsCache = SettingsCache()
                    val rootDir = fileStore.rootDir as File
                    settingsCache.file = File(rootDir, "com.crashlytics.settings.json")
                    val settingsUrl = "https://firebase-settings.crashlytics.com/spi/v2/platforms/android/gmp/" + appId + "/settings"
                    // The settings endpoint is built from the Firebase app id and paired with the
                    // request factory.
                    val spiCall = ParamHolder(settingsUrl, requestFactory)
                    val manufacturer = Build.MANUFACTURER
                    // Strips every match of IdentityManager's sanitize pattern. The device model
                    // becomes the sanitized manufacturer, a slash, then the sanitized model.
                    val sanitizePattern = Regex(IdentityManager.SANITIZE_PATTERN)
                    val deviceModel = manufacturer.replace(sanitizePattern, "") + "/" + Build.MODEL.replace(sanitizePattern, "")
                    val osBuild = Build.VERSION.INCREMENTAL.replace(sanitizePattern, "")
                    val osRelease = Build.VERSION.RELEASE.replace(sanitizePattern, "")
                    // Repeats the mapping id lookup done before setup, with the same legacy-name
                    // fallback and the same null when both are absent.
                    var idResource = CommonHelpers.resourceId(context, "com.google.firebase.crashlytics.mapping_file_id", "string")
                    if (idResource == 0) {
                        idResource = CommonHelpers.resourceId(context, "com.crashlytics.android.build_id", "string")
                    }
                    val settingsMappingId: String?
                    if (idResource != 0) {
                        settingsMappingId = context.resources.getString(idResource)
                    } else {
                        settingsMappingId = null
                    }
                    // The instance id is a hash over the sorted, normalized build identifiers
                    val idParts = arrayOf(settingsMappingId, appId, versionName, versionCode)
                    // Null parts are skipped, and each remaining part has its hyphens removed and
                    // is lowercased under Locale.US. For example, "AB-1" and "x" become "ab1" and
                    // "x", which sort and join to "ab1x".
                    val normalizedParts = ArrayList<String>()
                    for (part in idParts) {
                        if (part != null) {
                            normalizedParts.add(part.replace("-", "").lowercase(Locale.US))
                        }
                    }
                    // Sorting makes the joined string, and so the id, independent of the order of
                    // the parts.
                    Collections.sort(normalizedParts)
                    val builder = StringBuilder()
                    for (part in normalizedParts) {
                        builder.append(part)
                    }
                    val joined = builder.toString()
                    // When every part is null, the joined string is empty and the instance id is
                    // null instead of a hash.
                    val instanceId = if (joined.length > 0) CommonHelpers.sha1(joined) else null
                    // The delivery id depends only on whether an installer package name was found.
                    val deliveryId = DeliveryIds.idOf(if (settingsInstaller == null) 1 else 4)
                    val request = SettingsQuery(
                        appId, deviceModel, osBuild, osRelease, idManager, instanceId, versionName, versionCode, deliveryId,
                    )
                    // The loader is filled field by field, so every field below must be set before
                    // loadSettings is called.
                    val loader = SettingsLoader()
                    // Seeding the reference with default settings means it holds a value before
                    // any load completes.
                    val settingsRef = AtomicReference<Any?>()
                    loader.settingsRef = settingsRef
                    val initialSource = TaskSource()
                    loader.settingsTaskRef = AtomicReference<Any?>(initialSource)
                    loader.context = context
                    loader.request = request
                    loader.clock = clock
                    loader.parser = parser
                    loader.cache = settingsCache
                    loader.spiCall = spiCall
                    loader.arbiter = arbiter
                    settingsRef.set(MultiFactory.defaultSettings(clock))
                    // Compares the identifier stored in private preferences (empty when absent)
                    // with the one computed above; a difference makes this a new instance.
                    val isNewInstance = (loader.context as Context)
                        .getSharedPreferences("com.google.firebase.crashlytics", 0)
                        .getString("existing_instance_identifier", "") != (loader.request as SettingsQuery).instanceId
                    val taskRef = loader.settingsTaskRef as AtomicReference<*>
                    val currentRef = loader.settingsRef as AtomicReference<Any?>
                    // A known instance first tries loadSettings(1). If that yields settings, they
                    // become current, the initial task source completes, and no further load is
                    // scheduled.
                    val cachedSettings = if (!isNewInstance) loader.loadSettings(1) else null
                    val loadTask: TaskImpl
                    if (cachedSettings != null) {
                        currentRef.set(cachedSettings)
                        (taskRef.get() as TaskSource).trySetResult(cachedSettings)
                        loadTask = TaskFactory.completed(null)
                    } else {
                        // Otherwise, loadSettings(3) may still provide interim settings, which
                        // complete the initial source early. The full load then waits for data
                        // collection.
                        val expiredSettings = loader.loadSettings(3)
                        if (expiredSettings != null) {
                            currentRef.set(expiredSettings)
                            (taskRef.get() as TaskSource).trySetResult(expiredSettings)
                        }
                        val loaderArbiter = loader.arbiter as CollectionArbiter
                        val automaticTask = (loaderArbiter.automaticSource as TaskSource).task
                        // The explicit task is read under the arbiter's lock, while the automatic
                        // one is read without it.
                        val explicitTask = synchronized(loaderArbiter.lock) {
                            (loaderArbiter.explicitSource as TaskSource).task
                        }
                        // Whichever data collection task finishes first completes the race
                        val raceSource = TaskSource()
                        // The same continuation is attached to both tasks, so the single race
                        // source receives the first one to finish.
                        val raceContinuation = RaceContinuation(raceSource, 0)
                        automaticTask.continueWith(workerExecutor, raceContinuation)
                        explicitTask.continueWith(workerExecutor, raceContinuation)
                        // Delegate(23, loader) runs on the worker only when the race succeeds.
                        loadTask = raceSource.task.onSuccessTask(workerExecutor, Delegate(23, loader))
                    }
                    // Whichever path chose loadTask, its outcome is handed to CompletionLogger on
                    // the same worker.
                    loadTask.continueWith(workerExecutor, CompletionLogger(26))
                    val worker = core.worker
                    val coreFileStore = core.fileStore
                    val appContext = core.context
                    // RequireBuildId defaults to true whenever the context, its resources or both
                    // resources are absent.
                    val requireBuildId: Boolean
                    if (appContext != null) {
                        val resources = appContext.resources
                        if (resources != null) {
                            val boolResource = CommonHelpers.resourceId(appContext, "com.crashlytics.RequireBuildId", "bool")
                            // A bool resource takes priority, and a string resource is the
                            // fallback.
                            if (boolResource > 0) {
                                requireBuildId = resources.getBoolean(boolResource)
                            } else {
                                val stringResource = CommonHelpers.resourceId(appContext, "com.crashlytics.RequireBuildId", "string")
                                if (stringResource > 0) {
                                    // parseBoolean accepts only "true" in any letter case, so a
                                    // value such as "yes" gives false.
                                    requireBuildId = java.lang.Boolean.parseBoolean(appContext.getString(stringResource))
                                } else {
                                    requireBuildId = true
                                }
                            }
                        } else {
                            requireBuildId = true
                        }
                    } else {
                        requireBuildId = true
                    }
                    if (!requireBuildId) {
                        if (Kifork.isLoggable()) {
                            Kifork.isLoggable()
                        }
                    } else if (TextUtils.isEmpty(appDetails.buildId as String?)) {
                        // Nineteen isLoggable calls run before the throw.
                        repeat(19) {
                            Kifork.isLoggable()
                        }
                        // Unlike the package lookup, this is not caught inside create, so a
                        // missing build id makes create throw.
                        throw IllegalStateException("The Crashlytics build ID is missing. This occurs when the Crashlytics Gradle plugin is missing from your app's build configuration. Please review the Firebase Crashlytics onboarding instructions at https://firebase.google.com/docs/crashlytics/get-started?platform=android#add-plugin")
                    }
                    // One session id serves both the user metadata store and the session-start
                    // task below.
                    val sessionId = SessionIdGenerator().id
                    // A failure inside the try clears the controller and leaves this block,
                    // skipping the deferred initialization. `component` is still assigned
                    // afterwards.
                    run initialization@{
                        // Stays false unless a leftover initialization marker is found and the
                        // network check lets it through.
                        var initializeNow = false
                        try {
                            // Both markers must exist before CrashController is built, because the
                            // controller receives the crash marker.
                            core.crashMarker = FileMarker("crash_marker", 3, coreFileStore)
                            core.initializationMarker = FileMarker("initialization_marker", 3, coreFileStore)
                            val userMetadata = UserMetadataStore(sessionId, coreFileStore, worker)
                            val logFiles = SessionLogFiles(coreFileStore)
                            val strategies = arrayOf<TrimmingStrategy>(TrimStrategy(21))
                            val trimming = ParamHolder(strategies)
                            // Registers an availability handler on the remote-config provider;
                            // nothing here waits for it.
                            val coreRemoteConfig = core.remoteConfig
                            (coreRemoteConfig.payload as DeferredProvider).whenAvailable(AvailabilityHandler(0))
                            // The coordinator takes the settings loader and is passed into the
                            // controller, so it has to be built first.
                            val coordinator = ReportingCoordinator.create(
                                core.context, core.idManager, core.fileStore, appDetails, logFiles,
                                userMetadata, trimming, loader, core.counter, core.sessionsSubscriber,
                            )
                            // The controller reuses the core's worker, file store and session
                            // subscriber.
                            core.controller = CrashController(
                                core.context, core.worker, core.idManager, core.arbiter, core.fileStore,
                                core.crashMarker, appDetails, userMetadata, logFiles, coordinator,
                                core.nativeComponent, core.breadcrumbSource as EventLogger, core.sessionsSubscriber,
                            )
                            // The marker's existence is read here, before the crash check and the
                            // session start.
                            val initMarker = core.initializationMarker
                            val markerStore = initMarker.fileStore as CrashFileStore
                            val markerDir = markerStore.rootDir as File
                            val markerName = initMarker.markerName as String
                            val markerExists = File(markerDir, markerName).exists()
                            // Blocks until CoreCallable(core, 1) finishes on the worker. Any
                            // failure from the wait is ignored and start-up continues.
                            val crashCheck = worker.submit(CoreCallable(core, 1))
                            try {
                                val didCrash = TaskAwaiter.await(crashCheck) as Boolean?
                                true == didCrash
                            } catch (e: Exception) {
                            }
                            val controller = core.controller
                            // The previous default handler is read before it is replaced, so
                            // CrashHandler keeps the old one; reading it afterwards would return
                            // the new handler itself.
                            val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
                            // Queues the session start, tagged with this session id, on the
                            // controller's worker.
                            val sessionTask = CoreRunnable(controller, 1, sessionId)
                            controller.worker.submit(sessionTask)
                            val crashListener = Delegate(9, controller)
                            val controllerNative = controller.nativeComponent
                            val crashHandler = CrashHandler(crashListener, loader, defaultHandler, controllerNative)
                            controller.crashHandler = crashHandler
                            // From here on, uncaught exceptions on any thread reach crashHandler
                            // first.
                            Thread.setDefaultUncaughtExceptionHandler(crashHandler)
                            // A leftover marker means the last start did not finish initializing
                            if (markerExists) {
                                // A leftover marker asks for immediate initialization. If the
                                // network-state permission is granted (0) and no connection is
                                // active or connecting, it falls back to deferred. Without that
                                // permission, it stays immediate.
                                initializeNow = true
                                if (appContext.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0) {
                                    val activeNetworkInfo = (appContext.getSystemService("connectivity") as ConnectivityManager)
                                        .activeNetworkInfo
                                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting) {
                                        initializeNow = false
                                    }
                                }
                            }
                            // The immediate path calls initializeInBackground on the calling
                            // thread; the deferred path queues it on the executor instead.
                            if (initializeNow) {
                                if (Kifork.isLoggable()) {
                                    Kifork.isLoggable()
                                }
                                core.initializeInBackground(loader)
                            }
                        } catch (e: Exception) {
                            // On any setup exception, the half-built controller is dropped.
                            Kifork.isLoggable()
                            core.controller = null
                            return@initialization
                        }
                        // The deferred path queues CoreRunnable(core, 2, loader) on the core
                        // executor, wrapped with a fresh task source.
                        if (!initializeNow) {
                            if (Kifork.isLoggable()) {
                                Kifork.isLoggable()
                            }
                            val initTask = CoreRunnable(core, 2, loader)
                            val initSource = TaskSource()
                            val executor = core.executor
                            executor.execute(ExecutorRunnable(initTask, executor, initSource, 0))
                        }
                    }
                    // Reached whenever setup isn't aborted by the package lookup, even if
                    // initialization failed and cleared the controller.
                    component = CrashReporter(0)
                }
                // Start-up that took more than 30 ms since startTime builds the blocked-main
                // message. Either way, `component` is returned: null when setup aborted, otherwise
                // the new reporter.
                val elapsed = System.currentTimeMillis() - startTime
                if (elapsed > 30L) {
                    val blockedMessage = "Initializing Crashlytics blocked main for " + elapsed + " ms"
                    Kifork.isLoggable()
                }
                // For every kind except 22, this is the only return.
                return component
            }
        }
    }

    /**
     * Stores the exception in the controller's error list first, then passes it to the
     * controller's listener.
     */
    override fun reportError(e: Exception) {
        val controller = target as CommentsController
        // The listener is called after the list is updated, so it can already see this error
        // there.
        controller.errors.add(e)
        val listener = controller.listener
        listener.reportError(e)
    }

    /**
     * Titles a comments tab by index. Index 1 depends on the view model state: "5" picks the same
     * string as index 2, and any other state picks a different one. Any index other than 0, 1 or 2
     * leaves the title unchanged.
     */
    override fun onOptionSelected(item: TabItem, index: Int) {
        val fragment = target as CommentsFragment
        val idRes: Int
        when (index) {
            0 -> {
                idRes = 2131951647
                val string = fragment.getString(idRes)
                item.setTitle(string)
                return
            }
            1 -> {
                // The state is compared as a string, so only an exact "5" matches.
                idRes = if (fragment.getCommentsViewModel().state.value == "5") {
                    2131951817
                } else {
                    2131951774
                }
                val string2 = fragment.getString(idRes)
                item.setTitle(string2)
                return
            }
            2 -> {
                idRes = 2131951817
                val string3 = fragment.getString(idRes)
                item.setTitle(string3)
                return
            }
            else -> return
        }
    }

    /**
     * Any tab change only refreshes the editor dialog's download button; the position is ignored.
     */
    override fun onTabChanged(position: Int) {
        val fragment = target as ReviewEditorDialog
        val downloadButton = fragment.updateDownloadButton()
    }

    /**
     * Reads the result of a completed registration task. Failures are turned into exceptions, and
     * the reply bundle is then turned into a token.
     */
    override fun awaitRegistrationId(task: Task<*>): Any? {
        val taskImpl = task as TaskImpl
        // All checks run under the task's lock. An incomplete task fails checkState, and a
        // cancelled one throws CancellationException.
        val bundle: Bundle? = synchronized(taskImpl.lock) {
            Conditions.checkState("Task is not yet complete", taskImpl.isComplete)
            if (taskImpl.isCanceled) {
                throw CancellationException("Task is already canceled.")
            }
            // This check comes before the generic wrap, so an IOException failure reaches callers
            // as itself rather than wrapped in TaskExecutionException.
            if (IOException::class.java.isInstance(taskImpl.failure)) {
                throw IOException::class.java.cast(taskImpl.failure)
            }
            val failure = taskImpl.failure
            if (failure != null) {
                throw TaskExecutionException(failure)
            }
            taskImpl.outcome
        } as Bundle?
        if (bundle == null) {
            // A successful task with no bundle is reported as SERVICE_NOT_AVAILABLE.
            throw IOException("SERVICE_NOT_AVAILABLE")
        }

        val bundle2 = bundle
        // `registration_id` wins, and `unregistered` is the fallback. Either value is returned as
        // the token.
        var token: String? = bundle2.getString("registration_id")
        if (token == null) {
            token = bundle2.getString("unregistered")
            if (token == null) {
                val errorCode = bundle2.getString("error")
                // Error "RST" becomes INSTANCE_ID_RESET, and any other error string is thrown as
                // it is; with neither, the method throws SERVICE_NOT_AVAILABLE.
                if ("RST" == errorCode) {
                    throw IOException("INSTANCE_ID_RESET")
                }
                if (errorCode != null) {
                    throw IOException(errorCode)
                }
                val unexpected = "Unexpected response: " + bundle2
                Throwable()
                Kifork.isLoggable()
                throw IOException("SERVICE_NOT_AVAILABLE")
            }
        }
        return token
    }

    /**
     * Reacts to a finished task according to `kind`, whatever the task's outcome.
     */
    override fun onComplete(task: Task<*>) {
        when (kind) {
            // Kind 7 hands the stored intent to FolderHelper.
            7 -> {
                val intent = target as Intent
                FolderHelper.handle(intent)
                return
            }
            // Kind 8 completes the handler's completion source with null; trySetResult leaves an
            // already-completed source unchanged.
            8 -> {
                val handlerRef = target as ServiceIntentHandler
                handlerRef.completionSource.trySetResult(null)
            }
            else -> {
                // Every other kind cancels the scheduled future; passing false lets a run that has
                // already started finish without interruption.
                val scheduledFuture = target as ScheduledFuture<*>
                scheduledFuture.cancel(false)
            }
        }
    }
}
