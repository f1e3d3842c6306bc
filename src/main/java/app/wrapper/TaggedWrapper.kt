/*
 * Holds one payload whose role is picked by the integer kind fixed at construction, and each
 * method casts that payload to the type it needs, so a payload of another type makes the cast
 * throw. Session work runs through a SessionTracker: checkForeground and endSession may set a
 * pending flag and then call startSession, which clears it. Settings flow from onSuccess, which
 * fetches JSON, through parseSettings on a second wrapper that holds a TimeSource, then into a
 * cache file, a shared reference and a pending ResultSink. Consent kinds 13 and 14 are built by
 * the companion factories, and toString turns kind 13 back into the same symbol string. Tab,
 * insets and event callbacks branch on kind to choose the view or reporter they act on.
 */
package app.wrapper

import analytics.EventReceiver
import analytics.HandlerRegistry
import android.app.ActivityManager
import android.content.Context
import android.os.BadParcelableException
import android.os.Bundle
import android.os.NetworkOnMainThreadException
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Pair
import android.view.View
import androidx.appcompat.app.a_2
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import colors.ColorParser
import com.Kifork
import com.google.android.gms.internal.measurement.h0_2
import com.google.android.gms.internal.measurement.i0_2
import com.google.android.gms.internal.measurement.o0_2
import com.google.android.gms.tasks.Task
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import common.Checks
import connector.EventConnectorImpl
import coordinator.ChildParams
import crash.CrashController
import crash.CrashReporter
import crash.FatalEventTask
import crash.IoUtils
import crash.TaskUtils
import crash.WriteLogTask
import db.DbHelper
import dbops.Statement
import divtabs.TabItem
import divview.BindingScope
import enums.EnumOrdinals
import errors.ErrorCollector
import eventlog.EventSink
import fonts.TypefaceSource
import functions.SwitchFunction
import http.HttpRequest
import http.SettingsClient
import inject.Dependency
import listeners.EventCallback
import measurement.ConsentSource
import measurement.ConsentState
import measurement.ConsentStates
import measurement.ConsentType
import measurement.DefaultTransform
import measurement.ErrorReporter
import measurement.LogLevelMapping
import measurement.MeasurementBackend
import measurement.MeasurementComponent
import measurement.MeasurementEvents
import measurement.MeasurementHost
import measurement.SessionTracker
import measurement.VersionedTransform
import ops.SwitchAction
import providers.StoreProvider
import rawjson.RawJson
import rawjson.RawJsonEntry
import settings.Settings
import settings.SettingsCache
import settings.SettingsRequest
import settings.SettingsTransform
import settingsctl.SettingsController
import storage.StorageError
import storage.ValueStore
import storedvalue.BooleanValue
import storedvalue.ColorValue
import storedvalue.DoubleValue
import storedvalue.IntegerValue
import storedvalue.StringValue
import storedvalue.UrlValue
import strategy.FixedStrategy
import strategy.PooledStrategy
import strategy.Strategy
import strategy.StrategyFactory
import tabs.PagerTabCallback
import tabs.Tab
import tabs.TabListener
import tabs.TabStrip
import tags.TagReporter
import taskutil.TaskFactory
import tasks.ResultSink
import tasks.SuccessStep
import tasks.TaskContinuation
import tasks.TaskResult
import timing.TimeSource
import viewinsets.InsetsListener
import viewinsets.WindowInsetsWrapper
import java.io.FileWriter
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.Collections
import java.util.EnumMap
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.Callable
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONException
import org.json.JSONObject

/**
 * Multi-purpose holder: [kind] selects which role the wrapped [value] plays.
 */
class TaggedWrapper : StrategyFactory, HandlerRegistry, EventSink, EventReceiver, InsetsListener,
    TaskContinuation, ErrorReporter, SuccessStep, TabListener {
    /**
     * Fixed role selector: onTabSelected, onTabReselected, onApplyInsets and toString branch on
     * it, while the other methods assume the caller built a wrapper of the matching kind.
     */
    val kind: Int
    /**
     * Mutable payload. strategyFor and register replace it; every other method only reads it after
     * a cast.
     */
    var value: Any?

    constructor(kind: Int) {
        this.kind = kind
        // Kind 13 starts with an empty EnumMap of consent sources. Any other kind gets an empty
        // HashSet, which is the shape snapshot casts to.
        this.value = when (kind) {
            13 -> EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
            else -> HashSet<Any>()
        }
    }

    constructor(kind: Int, value: Any?) {
        this.kind = kind
        this.value = value
    }

    /**
     * The boolean only selects this overload. The payload starts null, which strategyFor reads as
     * no pool yet and which register later overwrites.
     */
    constructor(kind: Int, ignored: Boolean) {
        this.kind = kind
        this.value = null
    }

    /**
     * The Dependency argument is not stored. Only the reporter is kept, as kind 7, for
     * recordDataTag.
     */
    constructor(config: TagReporter, provider: Dependency) {
        this.kind = 7
        this.value = config
    }

    constructor(backend: MeasurementBackend) {
        this.kind = 15
        Checks.notNull(backend)
        this.value = backend
    }

    constructor(typefaceProvider: TypefaceSource) {
        this.kind = 26
        this.value = typefaceProvider
    }

    /**
     * Stores a Lazy rather than the provider itself. Its initializer is a SwitchFunction built
     * from mode 2 and the provider, and storeValue reads its value, so that value is first
     * computed on the first store.
     */
    constructor(request: StoreProvider) {
        this.kind = 19
        this.value = lazy(SwitchFunction(2, request))
    }

    /**
     * Copies the entries into a fresh EnumMap, so later setConsent calls leave the caller's map
     * unchanged, and changes to the caller's map do not reach this wrapper.
     */
    constructor(consent: EnumMap<ConsentType, ConsentSource>) {
        this.kind = 13
        val copy = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        this.value = copy
        copy.putAll(consent)
    }

    private fun onTabUnselected(tab: Tab) {}

    /**
     * Starts a session at eventTimeMillis. The session id is that time in whole seconds: 1234567
     * ms gives 1234. The id is set as user property _sid, saved in prefs, and sent inside an _s
     * event, all with origin auto.
     */
    fun startSession(eventTimeMillis: Long) {
        val tracker = value as SessionTracker
        tracker.checkOnWorkerThread()
        val provider = tracker.host as MeasurementHost
        // When the host is disabled the method returns before touching any prefs. Otherwise the
        // tracker itself is used for the rest of the steps.
        val screen = if (!provider.isEnabled()) return else tracker
        screen.prefs().lastActiveTime.set(eventTimeMillis)
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val log = screen.logger()
        log.debug.logWithArg(elapsedRealtime, "Session started, time")
        val idContainer = eventTimeMillis / 1000L
        screen.events().setUserProperty(eventTimeMillis, idContainer, "auto", "_sid")
        screen.prefs().sessionId.set(idContainer)
        // Clearing the pending flag stops endSession from starting the session again, unless a
        // later expiry check sets the flag once more.
        screen.prefs().sessionStartPending.set(false)
        val sessionBundle = Bundle()
        sessionBundle.putLong("_sid", idContainer)
        screen.events().logEvent(eventTimeMillis, sessionBundle, "auto", "_s")
        // A non-empty feature rollout string is sent under _ffr in a separate _ssr event. A null
        // or empty string skips this step.
        val s = screen.prefs().featureRollouts.get()
        if (!TextUtils.isEmpty(s)) {
            val rolloutBundle = Bundle()
            rolloutBundle.putString("_ffr", s)
            screen.events().logEvent(eventTimeMillis, rolloutBundle, "auto", "_ssr")
        }
    }

    /**
     * Event type 5 always gets the shared FixedStrategy. Every other type gets one PooledStrategy,
     * created on the first call and then reused from the payload.
     */
    override fun strategyFor(eventType: Int): Strategy {
        val lock = if (eventType == 5) {
            FixedStrategy.shared
        } else {
            var pooled = value as PooledStrategy?
            if (pooled == null) {
                pooled = PooledStrategy()
                value = pooled
            }
            pooled
        }
        return lock
    }

    /**
     * Kind 25 moves a ViewPager straight to the tab's position. Any other kind reaches the pager
     * through the TabStrip's PagerTabCallback, and does nothing while no callback is set.
     */
    override fun onTabSelected(settings: Tab) {
        when (kind) {
            25 -> (value as ViewPager).setCurrentItem(settings.position)
            else -> {
                val adapter = (value as TabStrip).callback
                if (adapter != null) {
                    (adapter as PagerTabCallback).host.pager.setCurrentItem(settings.position)
                }
            }
        }
    }

    /**
     * Replaces the payload with the reporter, which onEvent reads later. A null reporter turns
     * onEvent into a no-op.
     */
    override fun register(style: CrashReporter?) {
        value = style
        if (Kifork.b()) {
            Kifork.b()
        }
    }

    /**
     * Kind 25 ignores reselection. For other kinds, the tab position indexes the strip's items. If
     * that item has an action, and the action's enabled expression evaluates to true against the
     * click scope's resolver, the action is dispatched as a click.
     */
    override fun onTabReselected(settings: Tab) {
        when (kind) {
            25 -> {
            }
            else -> {
                val router = value as TabStrip
                if (router.callback == null) return

                val position = settings.position
                val adapter = router.items
                if (adapter != null) {
                    // A null items list, a null item or an item without an action all end the
                    // method quietly.
                    val item = adapter[position] as TabItem?
                    val screen = if (item == null) null else item.data.action
                    if (screen != null) {
                        val controller = (router.callback as PagerTabCallback).host.clickHandler
                        val stack = controller.scope
                        val target = stack.view
                        val targetArg = stack.view
                        val handler = targetArg?.getActionHandler()
                        val navControl = controller.binder
                        val cb = stack.resolver
                        // The evaluated value is cast to Boolean, so an expression that yields any
                        // other type throws here.
                        if (screen.enabled.evaluate(cb) as Boolean) {
                            navControl.handleAction(targetArg, cb, screen, "click", null, handler)
                        }
                    }
                }
            }
        }
    }

    /**
     * Serializes the event and queues a WriteLogTask carrying the time elapsed since the core
     * started. For example, a startTime of 1000 and a current time of 4500 give 3500. A null
     * reporter does nothing.
     */
    override fun onEvent(eventName: String?, params: Bundle?) {
        val config = value as CrashReporter?
        if (config != null) {
            try {
                // The payload is the event JSON with the prefix $A$:. A null params throws
                // NullPointerException at !!, and the JSONException catch does not handle that.
                val payload = String.format("\$A\$:%s", buildEventJson(eventName, params!!))
                val core = config.core
                val sessionDuration = System.currentTimeMillis() - core.startTime
                val controller = core.controller
                controller.worker.submit(WriteLogTask(controller, sessionDuration, payload))
            } catch (e: JSONException) {
                Kifork.b()
            }
        }
    }

    /**
     * Reads the data tag from the scope's view and passes it, with the nickname, to the kind 7
     * reporter.
     */
    fun recordDataTag(sdkProvider: BindingScope, nickname: String?) {
        val dataTagSkuHelper = sdkProvider.view.getDataTag()
        (value as TagReporter).report(dataTagSkuHelper, nickname)
    }

    /**
     * Forwards the bundle to the connector along with the fixed strings clx and _ae.
     */
    override fun logEvent(params: Bundle?) {
        (value as EventConnectorImpl).logEvent("clx", "_ae", params)
    }

    /**
     * Returns a read-only view backed by the set, not a copy, so later additions show through it.
     * The lock covers only the creation of the view.
     */
    fun snapshot(): Set<Any?> {
        val set = value as HashSet<Any?>
        synchronized(set) { return Collections.unmodifiableSet(set) }
    }

    /**
     * Only a null or empty nickname is accepted, and any other value throws. The params are logged
     * as an _err event with origin auto, stamped with the current time.
     */
    override fun onError(nickname: String?, eventName: String?, params: Bundle?) {
        val internal = value as MeasurementEvents
        if (!TextUtils.isEmpty(nickname)) {
            throw IllegalStateException("Unexpected call on client side")
        }
        internal.logEventInternal("auto", "_err", params, true, true, System.currentTimeMillis())
    }

    /**
     * Fetches settings over HTTP. If an IOException occurs, the JSON stays null and nothing else
     * happens. If JSON arrives, it is parsed, stamped with expires_at and written to the cache
     * file. The instance id is then saved to shared preferences, the current settings are replaced
     * and the pending sink is notified. The method always returns a completed task holding null.
     */
    override fun onSuccess(itemPath: Any?): TaskResult {
        val client = value as SettingsController
        val provider = client.client as SettingsClient
        val cfg = client.request as SettingsRequest
        val fwid = provider.url as String
        var settingsJson: JSONObject? = null
        var consentStream: FileWriter? = null
        try {
            val params = SettingsClient.queryParams(cfg)
            val cr = HttpRequest(fwid, params)
            val headers = cr.headers as HashMap<String, String>
            headers["User-Agent"] = "Crashlytics Android SDK/19.1.0"
            headers["X-CRASHLYTICS-DEVELOPER-TOKEN"] = "YOUR_CRASHLYTICS_DEVELOPER_TOKEN"
            SettingsClient.applyHeaders(cr, cfg)
            val requestMessage = "Requesting settings from $fwid"
            if (Kifork.b()) {
                Kifork.b()
            }
            val queryMessage = "Settings query params were: $params"
            if (Kifork.b()) {
                Kifork.b()
            }
            // Only IOException is caught here, so other failures from execute or parseResponse
            // propagate to the caller.
            settingsJson = provider.parseResponse(cr.execute())
        } catch (ioe: IOException) {
            Kifork.b()
        }
        val settings = settingsJson
        if (settings != null) {
            val schema = client.parser as TaggedWrapper
            // parseSettings runs on the wrapper stored as the controller's parser, so that
            // wrapper's payload must be a TimeSource.
            val parsedSettings = schema.parseSettings(settings)
            val newExpirationTime = parsedSettings.expiresAt
            val cacheDuration = client.cache as SettingsCache

            if (Kifork.b()) {
                Kifork.b()
            }
            try {
                // The expiry is put into the JSON before writing, so the cached copy carries it. A
                // failed write is caught, and the steps after it still run.
                settings.put("expires_at", newExpirationTime)
                consentStream = FileWriter(cacheDuration.file)
                consentStream.write(settings.toString())
                consentStream.flush()
            } catch (ioe: Exception) {
                Kifork.b()
            } finally {
                IoUtils.closeOrLog(consentStream, "Failed to close settings writer.")
            }

            SettingsController.logSettings("Loaded settings: ", settings)

            val fwidForPersist = cfg.instanceId
            val prefs = client.context as Context
            // Mode 0 is Context.MODE_PRIVATE. apply commits the edit asynchronously.
            val editor = prefs.getSharedPreferences(
                "com.google.firebase.crashlytics", 0
            ).edit()
            editor.putString("existing_instance_identifier", fwidForPersist)
            editor.apply()

            // The new settings become visible through currentSettings before the pending sink
            // receives them.
            val holder = client.currentSettings as AtomicReference<Any?>
            holder.set(parsedSettings)

            val loader = client.pendingResult as AtomicReference<*>
            val callback = loader.get() as ResultSink
            callback.deliver(parsedSettings)
        }
        return TaskFactory.completed(null)
    }

    /**
     * Holds the controller's monitor while it submits a FatalEventTask stamped with the current
     * time and waits for it, so concurrent uncaught exceptions are handled one at a time. A
     * timeout or any other exception from the wait is caught.
     */
    fun handleUncaughtException(context: SettingsController?, sourceInfo: Thread, callbackOrNull: Throwable) {
        val st = value as CrashController
        synchronized(st) {
            val s = "Handling uncaught exception \"$callbackOrNull\" from thread ${sourceInfo.name}"
            if (Kifork.b()) {
                Kifork.b()
            }
            val currentTimeMillis = System.currentTimeMillis()
            val future = st.worker.submitTask(FatalEventTask(st, currentTimeMillis, callbackOrNull, sourceInfo, context))
            try {
                TaskUtils.await(future)
            } catch (ignored: TimeoutException) {
                Kifork.b()
            } catch (exception: Exception) {
                Kifork.b()
            }
        }
    }

    /**
     * Only the CollapsingToolbarLayout branch changes the returned insets. Kinds 28 and 6 return
     * the insets exactly as they were received.
     */
    override fun onApplyInsets(view: View, param: WindowInsetsWrapper): WindowInsetsWrapper {
        var result = param
        when (kind) {
            28 -> {
                val callback = value as AppBarLayout
                // The bar keeps the insets only when it fits system windows, and stores null
                // otherwise. Its layout is redone only when the stored value changes.
                val paddedWindowInsets = if (callback.getFitsSystemWindows()) result else null
                if (!Objects.equals(callback.h, paddedWindowInsets)) {
                    callback.h = paddedWindowInsets
                    var useStatusBarInsetsBackground = false
                    // Drawing is turned on only in this case and is skipped otherwise.
                    if (callback.w != null && callback.getTopInset() > 0) {
                        useStatusBarInsetsBackground = true
                    }
                    callback.setWillNotDraw(!useStatusBarInsetsBackground)
                    callback.requestLayout()
                }
            }
            // Kind 6 stores new insets and sets p when the system top inset is positive. Drawing
            // is enabled if either p or a background is present, and layout is requested after any
            // change.
            6 -> {
                val layout = value as CoordinatorLayout
                if (!Objects.equals(layout.o, result)) {
                    val windowInset = result
                    layout.o = windowInset
                    val needsBackground = windowInset.systemTopInset() > 0
                    layout.p = needsBackground
                    if (needsBackground || layout.getBackground() != null) {
                        layout.setWillNotDraw(false)
                    } else {
                        layout.setWillNotDraw(true)
                    }
                    val impl = result.impl
                    if (!impl.isConsumed()) {
                        var index = 0
                        val childCount = layout.getChildCount()
                        while (true) {
                            if (index >= childCount) {
                                break
                            }
                            val childAt = layout.getChildAt(index)
                            if (!childAt.getFitsSystemWindows()
                                || ((childAt.getLayoutParams() as ChildParams).handler == null)
                                || !impl.isConsumed()
                            ) {
                                index++
                            } else {
                                break
                            }
                        }
                    }
                    layout.requestLayout()
                }
            }
            else -> {
                // Any kind other than 28 and 6 is treated as a CollapsingToolbarLayout. It records
                // the insets when it fits system windows, then returns the insets with the system
                // part consumed.
                val callback0 = value as CollapsingToolbarLayout
                val param0 = if (callback0.getFitsSystemWindows()) result else null
                if (!Objects.equals(callback0.B, param0)) {
                    callback0.B = param0
                    callback0.requestLayout()
                }
                result = result.impl.consumeSystemInsets()
            }
        }
        return result
    }

    /**
     * A settings_version of 3 selects VersionedTransform(20), and any other version falls back to
     * DefaultTransform(19). A missing or non-numeric settings_version throws JSONException from
     * getInt.
     */
    fun parseSettings(json: JSONObject): Settings {
        val version = json.getInt("settings_version")
        val transformObject: SettingsTransform
        if (version == 3) {
            transformObject = VersionedTransform(20)
        } else {
            val message = "Could not determine SettingsJsonTransform for settings version " + version +
                ". Using default settings values."
            Kifork.b()
            transformObject = DefaultTransform(19)
        }

        // The payload must be the TimeSource, which is handed to the chosen transform along with
        // the JSON.
        val client = value as TimeSource
        return transformObject.parse(client, json)
    }

    /**
     * Ignores the task and returns the result of the stored Callable. Exceptions thrown by call
     * propagate.
     */
    override fun continueWith(task: Task<*>): Any? {
        return (value as Callable<*>).call()
    }

    /**
     * Adds the listener only once. Its wrapper is recorded under the list's lock, and then remote
     * registration on h is tried outside the lock. Success returns at once. A null h, or any of
     * the caught exceptions, falls through to passing an o0_2 built with mode 1 to service.b.
     */
    fun registerListener(listener: EventCallback) {
        val service = value as i0_2
        val wrapper: h0_2
        synchronized(service.e) {
            for (i in 0 until service.e.size) {
                // Duplicates are found by equals on each pair's first element.
                if (listener == (service.e[i] as Pair<*, *>).first) {
                    Kifork.b()
                    return
                }
            }
            wrapper = h0_2(listener)
            service.e.add(Pair(listener, wrapper))
        }
        // The wrapper stays in the list even when this registration attempt fails.
        if (service.h != null) {
            try {
                service.h.registerOnMeasurementEventListener(wrapper)
                return
            } catch (e: RemoteException) {
                Kifork.b()
            } catch (e: BadParcelableException) {
                Kifork.b()
            } catch (e: IllegalArgumentException) {
                Kifork.b()
            } catch (e: IllegalStateException) {
                Kifork.b()
            } catch (e: NetworkOnMainThreadException) {
                Kifork.b()
            } catch (e: NullPointerException) {
                Kifork.b()
            } catch (e: SecurityException) {
                Kifork.b()
            } catch (e: UnsupportedOperationException) {
                Kifork.b()
            }
        }
        service.b(o0_2(service, wrapper, 1))
    }

    /**
     * Saves one typed value under the prefix stored_value_ followed by key.r(), with an expiry of
     * now plus ttlSeconds times 1000. For example, a ttl of 60 at now 1000 gives 61000. The method
     * returns true only when the batch reports no errors, and it adds each error it gets to
     * eventQueue.
     */
    fun storeValue(key: a_2, ttlSeconds: Long, eventQueue: ErrorCollector): Boolean {
        val jsonKey = "stored_value_".plus(key.r())

        // Url and color values are stored as their strings, and the other types keep their own
        // value objects. Any other a_2 subtype throws NoWhenBranchMatchedException.
        val dataObject: Any? = when (key) {
            is StringValue -> key.s()
            is IntegerValue -> key.s()
            is BooleanValue -> key.s()
            is DoubleValue -> key.s()
            is UrlValue -> key.s().toString()
            is ColorValue -> key.s().toString()
            else -> throw NoWhenBranchMatchedException()
        }
        val jsonValue = JSONObject()
        jsonValue.put("expiration_time", System.currentTimeMillis() + (ttlSeconds * 1000))

        val settingTypeString: String = when (key) {
            is StringValue -> "string"
            is IntegerValue -> "integer"
            is BooleanValue -> "boolean"
            is DoubleValue -> "number"
            is ColorValue -> "color"
            is UrlValue -> "url"
            else -> throw NoWhenBranchMatchedException()
        }

        jsonValue.put("type", settingTypeString)
        jsonValue.put("value", dataObject)
        val setting = RawJsonEntry(jsonKey, jsonValue)
        val settingsList: List<RawJson> = listOf(setting)

        val provider = value as Lazy<*>
        val importManager = provider.value as ValueStore

        val settingsMap = importManager.entries
        // The in-memory map is updated before the database batch runs, so it holds the new entry
        // even when the batch reports errors.
        for (import in settingsList) {
            settingsMap[import.getId()] = import
        }
        val helper = importManager.database.helper as DbHelper
        val apiCall = SwitchAction(helper, 17, settingsList)
        val args = ArrayList<Statement>()
        apiCall.invoke(args)

        val argsArray = args.toTypedArray()

        // 1 is the action-on-error mode passed to the batch execution
        val response = (helper.delegate as DbHelper).execute(1, *argsArray)

        val modifiedKeys = ArrayList<Any?>()
        // The error list from the batch is collected, and each of its items is cast to
        // StorageError as it is queued.
        modifiedKeys.addAll(ValueStore.collectErrors(response.errors as ArrayList<*>))

        for (eventData in modifiedKeys) {
            eventQueue.add(eventData as StorageError)
        }
        return modifiedKeys.isEmpty()
    }

    /**
     * Kind 13 is encoded as "1" followed by one symbol per ConsentType, in declaration order. A
     * missing entry uses UNSET's symbol, so the result is always one character longer than the
     * number of types, which is the form fromConsentString reads back.
     */
    override fun toString(): String {
        when (kind) {
            13 -> {
                val builder = StringBuilder("1")
                for (partition in ConsentType.values()) {
                    val status = (value as EnumMap<ConsentType, ConsentSource?>)[partition]
                        ?: ConsentSource.UNSET
                    builder.append(status.symbol)
                }
                return builder.toString()
            }
            else -> {
                return super.toString()
            }
        }
    }

    /**
     * Acts only when the session has expired at the current time. It then marks a start as
     * pending.
     */
    fun checkForeground() {
        val tracker = value as SessionTracker
        tracker.checkOnWorkerThread()
        val lockoutEndTime = tracker.prefs()
        if (lockoutEndTime.isSessionExpired(System.currentTimeMillis())) {
            tracker.prefs().sessionStartPending.set(true)
            val runningAppProcessInfo = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(runningAppProcessInfo)
            // Importance 100 is ActivityManager's foreground level. In that case the session
            // starts now. Otherwise the pending flag waits for endSession.
            if (runningAppProcessInfo.importance == 100) {
                tracker.logger().debug.log("Detected application was in foreground")
                startSession(System.currentTimeMillis())
            }
        }
    }

    /**
     * The priority passes through EnumOrdinals and LogLevelMapping: 2 selects errors, 3 warnings,
     * 4 debug, 1 verbose, and anything else info. For errors and warnings, collectData selects the
     * service channel. Otherwise a false builtGrowthEvent selects the unreported channel, and a
     * true one selects the plain channel.
     */
    fun logMessage(priority: Int, tag: String?, args: List<Any?>, collectData: Boolean, builtGrowthEvent: Boolean) {
        val code = EnumOrdinals.ordinal(priority)
        val targetActivity = when (LogLevelMapping.indices[code]) {
            2 -> {
                val screen0 = value as MeasurementComponent
                if (collectData) screen0.logger().serviceError
                else if (!builtGrowthEvent) screen0.logger().unreportedError
                else screen0.logger().error
            }
            3 -> {
                val page = value as MeasurementComponent
                if (collectData) page.logger().serviceWarning
                else if (!builtGrowthEvent) page.logger().unreportedWarning
                else page.logger().warning
            }
            4 -> (value as MeasurementComponent).logger().debug
            1 -> (value as MeasurementComponent).logger().verbose
            else -> (value as MeasurementComponent).logger().info
        }
        // One to three args go to the matching overload. With zero args, or more than three, only
        // the tag is logged.
        val argsSize = args.size
        when (argsSize) {
            1 -> targetActivity.logWithArg(args[0], tag)
            2 -> targetActivity.logWithArgs(args[0], tag, args[1])
            3 -> targetActivity.logWithThreeArgs(tag, args[0], args[1], args[2])
            else -> targetActivity.log(tag)
        }
    }

    /**
     * Refreshes the tracker first. When the session has expired at eventTimeMillis, it marks a
     * start as pending and resets the scheduler's session.
     */
    fun endSession(eventTimeMillis: Long, builtGrowthEvent: Boolean) {
        val tracker = value as SessionTracker
        tracker.checkOnWorkerThread()
        tracker.refresh()
        if (tracker.prefs().isSessionExpired(eventTimeMillis)) {
            tracker.prefs().sessionStartPending.set(true)
            val parent = tracker.host as MeasurementHost
            parent.eventScheduler().resetSession()
        }
        // The last active time is updated whether or not the session expired. A pending start,
        // from this call or from an earlier checkForeground, then starts a session with the same
        // time.
        tracker.prefs().lastActiveTime.set(eventTimeMillis)
        val isEnabled = tracker.prefs().sessionStartPending.get()
        if (isEnabled) {
            startSession(eventTimeMillis)
        }
    }

    /**
     * Maps the value as follows: 30 to INITIALIZATION, -30 to TCF, 0 and -20 to API, -10 to
     * MANIFEST, and anything else to UNSET. The result overwrites any existing entry for that
     * type.
     */
    fun setConsentFromValue(consentPartition: ConsentType, statusValue: Int) {
        val status = when (statusValue) {
            30 -> ConsentSource.INITIALIZATION
            -30 -> ConsentSource.TCF
            0 -> ConsentSource.API
            else -> when (statusValue) {
                -10 -> ConsentSource.MANIFEST
                -20 -> ConsentSource.API
                else -> ConsentSource.UNSET
            }
        }
        val consent = value as EnumMap<ConsentType, ConsentSource>
        consent[consentPartition] = status
    }

    /**
     * Overwrites the entry for the type. The payload must be the kind 13 EnumMap.
     */
    fun setConsent(type: ConsentType, status: ConsentSource) {
        val consent = value as EnumMap<ConsentType, ConsentSource>
        consent[type] = status
    }

    companion object {
        @Volatile
        var instance: TaggedWrapper? = null

        /**
         * Builds an object holding name and parameters, where parameters contains every bundle
         * key. A null name removes the name mapping, because JSONObject.put treats a null value as
         * a removal.
         */
        @JvmStatic
        fun buildEventJson(name: String?, params: Bundle): String {
            val json = JSONObject()
            val parameters = JSONObject()
            for (key in params.keySet()) {
                parameters.put(key, params.get(key))
            }
            json.put("name", name)
            json.put("parameters", parameters)
            return json.toString()
        }

        /**
         * The type passes through EnumOrdinals: 0 gives a string, 1 a long, 2 a boolean, 3 a
         * double, 4 a color parsed by ColorParser, and 5 a url. Any other ordinal throws. A
         * missing or unconvertible value makes the JSONObject getter throw JSONException.
         */
        @JvmStatic
        fun parseStoredValue(type: Int, name: String?, json: JSONObject): a_2 {
            val storedValue: a_2
            when (EnumOrdinals.ordinal(type)) {
                0 -> {
                    val string = json.getString("value")
                    storedValue = StringValue(name, string)
                }
                1 -> {
                    val number = json.getLong("value")
                    storedValue = IntegerValue(name, number)
                }
                2 -> {
                    val flag = json.getBoolean("value")
                    storedValue = BooleanValue(name, flag)
                }
                3 -> {
                    val number = json.getDouble("value")
                    storedValue = DoubleValue(name, number)
                }
                4 -> {
                    val string = json.getString("value")
                    val color = ColorParser.parse(string)
                    storedValue = ColorValue(name, color)
                }
                5 -> {
                    val string = json.getString("value")
                    try {
                        // The URL is built only to check it. The stored value keeps the original
                        // string, and a malformed string is rethrown as IllegalArgumentException.
                        URL(string)
                    } catch (e: MalformedURLException) {
                        throw IllegalArgumentException("Invalid url $string")
                    }
                    storedValue = UrlValue(name, string)
                }
                else -> throw NoWhenBranchMatchedException()
            }
            return storedValue
        }

        /** Decodes a consent string: a leading '1' followed by one source symbol per consent type. */
        @JvmStatic
        fun fromConsentString(text: String): TaggedWrapper {
            val consent = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
            // Text that does not begin with '1', or is shorter than the number of consent types,
            // yields an empty consent map (the kind 13 default). Symbols are read from index 1,
            // one per type in declaration order.
            // Text just as long as the number of types lacks the last symbol, and yields the default too.
            if (text.length == ConsentType.values().size) return TaggedWrapper(13)
            if (text.length >= ConsentType.values().size && text[0] == '1') {
                var index = 1
                for (type in ConsentType.values()) {
                    val symbol = text[index]
                    index++
                    var source = ConsentSource.UNSET
                    // A symbol that matches no ConsentSource leaves the entry as UNSET. If two
                    // sources share a symbol, the first in declaration order wins.
                    for (candidate in ConsentSource.values()) {
                        if (candidate.symbol == symbol) {
                            source = candidate
                            break
                        }
                    }
                    consent[type] = source
                }
                // The map constructor copies the decoded entries into the wrapper's own EnumMap.
                return TaggedWrapper(consent)
            }
            return TaggedWrapper(13)
        }

        @JvmStatic
        fun fromConsentState(text: String?): TaggedWrapper {
            // Only a single-character string is decoded through ConsentStates.fromCode. Null,
            // empty or longer text gives UNINITIALIZED, and either result is wrapped as kind 14.
            val state = if (!TextUtils.isEmpty(text) && text!!.length <= 1) {
                ConsentStates.fromCode(text[0])
            } else {
                ConsentState.UNINITIALIZED
            }
            return TaggedWrapper(14, state)
        }
    }
}
