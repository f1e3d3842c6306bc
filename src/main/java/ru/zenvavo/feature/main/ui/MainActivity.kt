/*
 * Runs the app's main screen. onCreate first sends the user to SetupActivity unless a setup flag
 * and a source or censored flavor allow staying. Otherwise it binds the layout by hand, wires a
 * NavigationDelegate to the bottom navigation, pre-adds hidden tab fragments and fills the end
 * drawer with buttons and collapsible menu sections. Effect and state flows from the notice bus,
 * both view models and the session are collected into MainFlowHandler and MainStateHandler
 * instances told apart by an index. Opening media passes login, age and flavor gates before
 * intentLauncher starts it, and its results come back to onActivityResult, which turns them into
 * notices or navigation. Back presses walk the delegate's tab back stack, and leaving from the
 * default tab takes a second press within five seconds.
 */
package ru.zenvavo.feature.main.ui

import app.core2.SessionManager
import activitystate.ActivityChecks
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import easing.Easings
import auth.AuthHost
import ui.base.BaseActivity
import ru.zenvavo.ui.profile.bookmarks.model.BookmarkModel
import callbacks.PendingAction
import app.ui.helpers.LongClickHandler
import app.helpers.ThemeColors
import com.google.android.gms.internal.measurement.D1_2
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeState
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.shape.MaterialShapeDrawable
import androidx.core.content.IntentCompat
import config.AppConfig
import config.Flavor
import config.FlavorMode
import androidx.activity.result.contract.ActivityResultContracts
import databinding.ActivityMainBinding
import databinding.DrawerContentBinding
import com.github.terrakok.cicerone.androidx.FragmentScreen
import dagger.hilt.internal.GeneratedComponentManager
import android.support.v4.media.session.a_2
import drawer.DrawerHost
import app.events.UiEvent
import errors.EffectException
import ext.ViewExtensions
import factories.FragmentCreator
import flowext.FlowObservers
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import guides.SourceGuideTask
import insets.InsetsListener
import dagger.hilt.android.internal.managers.ActivityComponentManager
import insets.ImeInsetsCallback
import main.AuthResultCallback
import contextlisteners.ContextListener
import main.DrawerClickListener
import main.MainActivityArgs
import main.MainFlowHandler
import main.MainStateHandler
import app.main.MainViewModel
import main.OpenAuthEffect
import main.RestartEffect
import main.Screens
import main.ShowDialogEffect
import media.OpenMediaRequest
import ru.zenvavo.client.model.media.Media
import navigation.NavigationDelegate
import navmenu.ExpandListener
import app.ui.actions2.MenuItemData
import app.ui.actions2.OnMenuItemSelectedListener
import notice.NoticeBus
import app.filter.ToastCreator
import app.media.util.MediaUtils
import notice.Notices
import opener.MediaOpener
import payment.PaymentLauncher
import payment.PaymentViewModel
import payment.StartPaymentEffect
import permissions.StoragePermissionObserver
import pkce.PkceParams
import purchase.PurchaseEffect
import results.BookmarkCreated
import results.BookmarkProgress
import results.BookmarkUpdated
import ru.quasavia.sdk.configuration.QuasaviaSDK
import ru.zenvavo.R
import ru.zenvavo.feature.core.ui.widgets.MaterialButton
import ru.zenvavo.feature.core.ui.widgets.TextIcon
import ru.zenvavo.ui.auth.AuthManageActivity
import ru.zenvavo.ui.main.setup.SetupActivity
import ru.zenvavo.ui.widgets.NavigationCollapseSection
import settings.ContentFilters
import app.core2.AppPreferences
import api.SourceLookup
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import themes.ThemeToggleListener
import topup.TopUpDialog
import effects.pressScale
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBindings
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import java.util.Locale
import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity(), ActivityResultCallback<ActivityResult>, AuthHost, OnMenuItemSelectedListener,
    MediaOpener, DrawerHost, View.OnClickListener, ExpandListener, GeneratedComponentManager<Any> {

    /**
     * Set in setupCreate only when the application implements GeneratedComponentManager, so it
     * stays null otherwise; onDestroy clears it through a safe call.
     */
    var navigationHelper: SavedStateHandleHolder? = null

    @JvmField
    @Volatile
    var component: ActivityComponentManager? = null
    /**
     * Monitor taken only by getComponent while it creates the component manager.
     */
    val lock = Any()

    var initialized = false

    /**
     * Read in onCreate without being assigned in this class, so it must be set before onCreate
     * runs, or access throws UninitializedPropertyAccessException; the same holds for
     * authRepository and paymentLauncher.
     */
    lateinit var prefs: AppPreferences

    lateinit var authRepository: SessionManager

    lateinit var paymentLauncher: PaymentLauncher

    /**
     * Assigned in onCreate only after the setup gate passes; when onCreate finishes early to open
     * SetupActivity it stays unset, and handleBack, onNewIntent and the result handlers all read
     * it.
     */
    lateinit var navigationDelegate: NavigationDelegate

    lateinit var storagePermissionObserver: StoragePermissionObserver

    /**
     * Created in onCreate around the fragment container and installed as that container's
     * window-insets animation callback.
     */
    lateinit var imeInsetsCallback: ImeInsetsCallback

    /**
     * Built at most once by updateNotificationBadge; its null check there keeps later calls from
     * rebuilding it.
     */
    var badgeDrawable: BadgeDrawable? = null

    /**
     * Set by handleBack on the first press at the default tab; while it is true, the next press
     * returns false. A delayed task on mainHandler resets it after five seconds.
     */
    var backPressedOnce = false

    init {
        // Registered in the initializer so the listener is in place before the context becomes
        // available, which happens ahead of onCreate.
        addOnContextAvailableListener(ContextListener(this, 0))
    }

    /**
     * Created lazily on first access through the defaultViewModelProviderFactory override below,
     * so it cannot be touched before the activity is attached.
     */
    val viewModel: MainViewModel by viewModels()

    val paymentViewModel: PaymentViewModel by viewModels()

    /**
     * Registered as a field initializer because the activity result API requires registration
     * before the activity reaches STARTED; its results arrive in this class's
     * onActivityResult(ActivityResult).
     */
    val intentLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        this
    )
    /**
     * Results of the auth screen go to AuthResultCallback, not to onActivityResult, although both
     * use the same contract.
     */
    val authLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        AuthResultCallback(0, this)
    )

    /**
     * Bound to the main looper, so the delayed back-press reset runs on the UI thread that reads
     * backPressedOnce.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Double-checked creation: the unlocked check skips locking once the manager exists, and the
     * check inside the lock stops two threads that both saw null from each creating one. The
     * result is non-null afterwards.
     */
    fun getComponent(): ActivityComponentManager {
        if (component == null) {
            synchronized(lock) {
                if (component == null) {
                    component = ActivityComponentManager(this)
                }
            }
        }
        return component!!
    }

    /**
     * Closes the drawer at the given gravity; openDrawerIfNeeded calls it when the navigation view
     * is open.
     */
    fun closeEndDrawer() {
        (binding as ActivityMainBinding).drawerLayout.closeDrawer(8388613)
    }

    /**
     * Must run first in onCreate because it makes the super.onCreate call. The saved-state holder
     * exists only for a component-managing application, and when the holder reports isInvalid it
     * receives the default creation extras so saved-state handles can be built.
     */
    fun setupCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (application is GeneratedComponentManager<*>) {
            val holder = getComponent().savedStateHandleHolder
            navigationHelper = holder
            if (holder.isInvalid) {
                holder.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    /**
     * Handles one UI event by its runtime type; events of any other type fall through the when and
     * do nothing.
     */
    fun handleEffect(effect: UiEvent) {
        when (effect) {
            is StartPaymentEffect -> {
                // Relies on paymentLauncher.launcher, which onCreate sets, so a payment effect
                // delivered before that assignment would have no launcher.
                paymentLauncher.launcher.launch(effect.configuration)
            }
            is PurchaseEffect -> {
                // The purchase view is shown only while ActivityChecks.isAlive returns true for
                // this activity.
                if (ActivityChecks.isAlive(this)) {
                    ViewExtensions.showPurchase(this, effect)
                }
            }
            is ShowDialogEffect -> {
                D1_2.K(this)
            }
            is OpenAuthEffect -> {
                val oauth = Intent(
                    this@MainActivity,
                    AuthManageActivity::class.java
                )
                // The URL built by startOAuth travels under the "url" extra, and the screen's
                // result is handled by AuthResultCallback.
                oauth.putExtra("url", effect.url)
                authLauncher.launch(oauth)
            }
            is ru.zenvavo.client.model.Toast -> {
                MediaUtils.showToast(this, effect)
            }
            is RestartEffect -> {
                // finish followed by startActivity with the same intent replaces this instance
                // with a fresh one that gets the same action and extras.
                finish()
                startActivity(intent)
            }
        }
    }

    /**
     * For the profile item it opens the end drawer and returns true to mark the click as handled;
     * every other id returns false and leaves the drawer alone.
     */
    fun closeDrawerOnItemClick(id: Int): Boolean {
        if (id == R.id.navigation_profile) {
            (binding as ActivityMainBinding).drawerLayout.openDrawer(8388613)
            return true
        }
        return false
    }

    /**
     * When visible is false it only removes the badge and returns before any reflection. Otherwise
     * it styles the outline and radius through private fields. The as? casts skip a field of an
     * unexpected type, but getDeclaredField throws NoSuchFieldException for a missing one, and
     * that exception is not caught here, unlike in updateNotificationBadge.
     */
    fun updateBadge(itemId: Int, primaryOffset: Int, secondaryOffset: Int, visible: Boolean) {
        val navigation = (binding as ActivityMainBinding).bottomNavigation
        if (!visible) {
            navigation.removeBadge(itemId)
            return
        }
        val badge = navigation.getOrCreateBadge(itemId)
        // The badge outline and offsets are only reachable through the obfuscated library fields.
        val shapeField = BadgeDrawable::class.java.getDeclaredField("shapeDrawable")
        shapeField.isAccessible = true
        val shape = shapeField.get(badge) as? MaterialShapeDrawable
        if (shape != null) {
            // The stroke colour is resolved from the theme for the given id at call time, so it
            // follows the current theme.
            shape.setStrokeColor(ColorStateList.valueOf(ThemeColors.resolveColor(this, 2130968937)))
            shape.setStrokeWidth(a_2.s(2.0f))
        }
        val stateField = BadgeDrawable::class.java.getDeclaredField("state")
        stateField.isAccessible = true
        val badgeState = stateField.get(badge) as? BadgeState
        if (badgeState != null) {
            val offsetField = BadgeState::class.java.getDeclaredField("badgeRadius")
            offsetField.isAccessible = true
            offsetField.set(badgeState, a_2.u(5))
        }
        // Offsets are applied last, after the private state is patched; the caller supplies them
        // already in pixels.
        badge.setVisible(true)
        badge.setHorizontalOffset(primaryOffset)
        badge.setVerticalOffset(secondaryOffset)
    }

    /**
     * Offsets depend on AppConfig.minimalMode: minimal mode uses a_2.u(1) for both, otherwise
     * a_2.s(6.5f) and a_2.s(3.5f) truncated by toInt. After updating the tab badge, it builds the
     * separate badgeDrawable once.
     */
    fun updateNotificationBadge(visible: Boolean) {
        updateBadge(
            R.id.navigation_notifications,
            if (AppConfig.minimalMode) a_2.u(1) else a_2.s(6.5f).toInt(),
            if (AppConfig.minimalMode) a_2.u(1) else a_2.s(3.5f).toInt(),
            visible
        )
        // The try covers only the one-time build. A failure before the assignment to badgeDrawable
        // leaves it null, so the next call retries, while a failure in the later shape styling
        // leaves a stored but unstyled badge that is never styled again.
        try {
            if (badgeDrawable == null) {
                val badge = BadgeDrawable.create(this)
                badge.setHorizontalOffset(a_2.s(25.5f).toInt())
                badge.setVerticalOffset(a_2.s(30.5f).toInt())
                badge.setBackgroundColor(ThemeColors.resolveColor(this, 2130969782))
                val badgeRadius = a_2.s(5.0f)
                val stateField = BadgeDrawable::class.java.getDeclaredField("state")
                stateField.isAccessible = true
                val badgeState = stateField.get(badge) as? BadgeState
                if (badgeState != null) {
                    val radiusField = BadgeState::class.java.getDeclaredField("badgeRadius")
                    radiusField.isAccessible = true
                    radiusField.set(badgeState, badgeRadius)
                }
                // Stored before the shape lookup, which reads badgeDrawable rather than the local
                // badge.
                this.badgeDrawable = badge
                val shapeField = BadgeDrawable::class.java.getDeclaredField("shapeDrawable")
                shapeField.isAccessible = true
                val shape = shapeField.get(badgeDrawable) as? MaterialShapeDrawable
                if (shape != null) {
                    shape.setStrokeColor(ColorStateList.valueOf(ThemeColors.resolveColor(this, 2130968937)))
                    shape.setStrokeWidth(a_2.s(2.0f))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the PKCE authorization URL and hands it to the view model's effect channel as
     * OpenAuthEffect instead of launching it directly; runCatching turns any failure into a
     * printed stack trace, and an EffectException also has its wrapped effect sent.
     */
    override fun startOAuth() {
        val model = viewModel
        runCatching {
            // The code challenge is taken from the view model's PKCE parameters, so the verifier
            // behind it stays with the view model for the later token exchange.
            val challenge = model.pkceParams.codeChallenge()
            // Authorization URL of the PKCE flow.
            val builder = StringBuilder("https://").append(AppConfig.domain)
                .append("/auth/oauth/authorize?scope=").append("&client_id=" + AppConfig.clientId)
                .append("&response_type=code").append("&redirect_uri=" + AppConfig.redirectUri)
            val params = model.pkceParams
            // The state is generated, 40 characters long, only when empty, so repeated calls reuse
            // the same value for one pending authorization.
            if (params.state.length == 0) {
                params.state = PkceParams.randomString(40)
            }
            val url = builder.append("&state=" + params.state).append("&code_challenge=" + challenge)
                .append("&code_challenge_method=S256&prompt=consent").toString()
            // trySend does not suspend; if the channel cannot accept the effect, the failed result
            // is ignored and no auth screen opens.
            model.effectChannel().trySend(OpenAuthEffect(url))
        }.exceptionOrNull()?.let { error ->
            if (error is EffectException) {
                model.effectChannel().trySend(error.effect)
            }
            error.printStackTrace()
        }
    }

    /**
     * Checks run in a fixed order. First, a logged-out user asking for restricted media without
     * request.manual gets a dialog. Second, the censored flavor refuses media whose site lacks the
     * given text, compared ignoring case. Third, a required age warning without request.manual
     * gets a dialog. Only then does the intent launch. A logged-in user skips the first check even
     * for restricted media.
     */
    override fun openMedia(request: OpenMediaRequest) {
        val authorized = authRepository.isLoggedIn()
        val media = request.media
        if (!authorized) {
            // request.manual bypasses both age checks but never the flavor check.
            if (ContentFilters.ageRestrictions.isRestricted(media.ageRestriction) && !request.manual) {
                D1_2.J(supportFragmentManager, null)
                return
            }
        }
        if (Flavor.mode == FlavorMode.CENSORED &&
            !media.site.contains("\u0440\u0443\u043c\u0430\u043d\u0433\u0430", true)
        ) {
            D1_2.L(this)
            return
        }
        val preferences = viewModel.preferences
        val ageRestriction = media.ageRestriction
        if (preferences.needsWarning(ageRestriction) && !request.manual) {
            // The dialog receives the preferences and a PendingAction that holds this activity and
            // the original request.
            D1_2.O(this, ageRestriction, viewModel.preferences, PendingAction(3, this, request))
            return
        }
        // Launched through intentLauncher, so the result comes back to onActivityResult below.
        val next = request.createIntent(this)
        intentLauncher.launch(next)
    }

    /**
     * Wraps the default factory with Hilt's activity factory, so the viewModels() delegates above
     * get injected view models.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    /**
     * Delegates to the lazily created component manager, so the first call here may be the one
     * that builds it.
     */
    override fun generatedComponent(): Any = getComponent().generatedComponent()

    /**
     * Acts only on RESULT_OK with non-null data and dispatches on the intent action; any other
     * action, a cancelled result or missing data is ignored.
     */
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            result.data?.let { data: Intent ->
                when (data.action) {
                    "ru.zenvavo.OpenAuth.Action" -> {
                        startOAuth()
                    }
                    "ru.zenvavo.Reader.Action" -> {
                        // Everything in the reader branch runs inside runCatching, so a missing
                        // slug on the !! below or any lookup failure becomes an error toast that
                        // uses the exception message, or a fixed fallback text when the message is
                        // null.
                        runCatching {
                            // A missing id yields -1, which then appears in the keys, such as
                            // "media_-1".
                            val id = data.getLongExtra("media_id", -1L)
                            val slug = data.getStringExtra("media_slug")
                            val preview = IntentCompat.getParcelableExtra(data, "preview", Media::class.java)
                            if (preview != null) {
                                val childFragmentManager =
                                    supportFragmentManager.primaryNavigationFragment?.childFragmentManager
                                if (childFragmentManager != null) {
                                    val fragment = childFragmentManager.findFragmentById(R.id.action_all_types)
                                    // Navigates only when a fragment sits in that container and
                                    // its tag differs from "preview_" plus the preview timestamp.
                                    // With timestamp 42 and a current tag of "preview_42", nothing
                                    // is pushed, so the same preview is not opened twice.
                                    if (fragment != null && fragment.tag != "preview_${preview.timestamp}") {
                                        navigationDelegate.navigate(Screens.preview(preview))
                                    }
                                }
                            }
                            val model = IntentCompat.getParcelableExtra(data, "model", BookmarkModel::class.java)
                            val notes = data.getIntExtra("notes", -1)
                            if (model != null) {
                                // A non-zero is_created sends an extra BookmarkCreated notice to a
                                // wider key set, including the user's bookmarks key, which uses id
                                // 0 when nobody is logged in.
                                if (data.getIntExtra("is_created", 0) != 0) {
                                    val created = BookmarkCreated(-1, model)
                                    val user = viewModel.authManager.authUser
                                    Notices.sendResult(
                                        this@MainActivity,
                                        created,
                                        "tab_bookmarks",
                                        "tab_catalog",
                                        "bookmarks_" + (user?.id ?: 0L),
                                        "media_$id",
                                        "person_",
                                        "team_"
                                    )
                                }
                                // BookmarkUpdated is sent whenever a model is present, whether or
                                // not it was newly created.
                                Notices.sendResult(
                                    this@MainActivity,
                                    BookmarkUpdated(model),
                                    "tab_bookmarks",
                                    "media_$id",
                                    "preview_$id"
                                )
                            } else if (notes != -1) {
                                // Reached only when there is no model and notes is not the -1
                                // default; status falls back to 0 when absent.
                                val status = data.getIntExtra("status", 0)
                                Notices.sendResult(
                                    this@MainActivity,
                                    BookmarkProgress(slug!!, status, notes)
                                )
                            }
                            // A returned reader intent is relaunched through the same launcher
                            // after the notices, so its result re-enters this method.
                            val readerIntent = IntentCompat.getParcelableExtra(data, "reader_intent", Intent::class.java)
                            if (readerIntent != null) {
                                intentLauncher.launch(readerIntent)
                            }
                        }.exceptionOrNull()?.let { error ->
                            val message = error.message
                            val text = message
                                ?: "\u041f\u0440\u043e\u0438\u0437\u043e\u0448\u043b\u0430 \u043e\u0448\u0438\u0431\u043a\u0430."
                            MediaUtils.showToast(this@MainActivity, ToastCreator.makeError(text))
                            error.printStackTrace()
                        }
                    }
                    "ru.zenvavo.Downloads" -> {
                        // Opens the downloads screen through the delegate; onNewIntent does the
                        // same for this action.
                        navigationDelegate.navigate(
                            FragmentScreen(
                                "downloads",
                                false,
                                FragmentCreator(1)
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Only the two top-up ids open TopUpDialog; any other view, or a null view, is ignored.
        when (v?.id) {
            R.id.action_top_up_free, R.id.action_top_up -> {
                TopUpDialog().show(supportFragmentManager, "TopUpDialog")
            }
        }
    }

    /**
     * The order matters: setupCreate carries super.onCreate and the Hilt holder setup, the payment
     * launcher must be set before effects are observed, and the setup gate returns before any view
     * or navigation state exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setupCreate(savedInstanceState)
        val launcher = paymentLauncher
        // Creating the payment launcher here, during onCreate, puts its registration ahead of the
        // STARTED state.
        launcher.launcher = QuasaviaSDK.getInstance()
            .launcher(this, ru.quasavia.sdk.viewmodel.a_2(1, launcher))
        val startIntent = intent
        if (startIntent != null) {
            IntentCompat.getParcelableExtra(startIntent, "args", MainActivityArgs::class.java)
        }
        val mode = Flavor.mode
        val censored = FlavorMode.CENSORED
        // Setup is skipped only when the flavor is censored or a source is selected, and also
        // beta_setup is above 0. A selected source with beta_setup still at -1 starts
        // SetupActivity and finishes this one.
        val setupIntent = if ((mode == censored || prefs.selectedSource().get() != null) &&
            prefs.preferenceStore.getInt("beta_setup", -1).get() > 0
        ) {
            null
        } else {
            Intent(this@MainActivity, SetupActivity::class.java)
        }
        if (setupIntent != null) {
            startActivity(setupIntent)
            finish()
            return
        }

        // Inflated without a parent so the root can become the content view whole.
        val root = layoutInflater.inflate(R.layout.activity_main, null, false)
        // Holds the id being looked up, so the exception below names the first missing view; it is
        // updated before each lookup, and childId does the same for the drawer.
        var missingId = 2131361933
        // Each missing view returns null from the labelled block, which turns into a
        // NullPointerException with the resource name instead of a later crash.
        val activityBinding = run bind@{
            val bottomNavigation = ViewBindings.findChildViewById<View>(root, 2131361933) as BottomNavigationView?
                ?: return@bind null
            missingId = 2131361935
            val content = ViewBindings.findChildViewById<View>(root, 2131361935) as ConstraintLayout? ?: return@bind null
            // The root must be a DrawerLayout, or this cast throws ClassCastException.
            val drawerLayout = root as DrawerLayout
            missingId = 2131362340
            val fragmentContainer = ViewBindings.findChildViewById<View>(root, 2131362340) as FragmentContainerView?
                ?: return@bind null
            missingId = 2131362447
            val sourceIcon = ViewBindings.findChildViewById<View>(root, 2131362447) as ImageView? ?: return@bind null
            missingId = 2131362539
            val drawerRoot = ViewBindings.findChildViewById<View>(root, 2131362539) ?: return@bind null
            var childId = 2131361961
            val drawer = run child@{
                val headerButton = ViewBindings.findChildViewById<View>(drawerRoot, 2131361961) as MaterialButton?
                    ?: return@child null
                childId = 2131361963
                val topUpButton = ViewBindings.findChildViewById<View>(drawerRoot, 2131361963) as MaterialButton?
                    ?: return@child null
                childId = 2131362002
                val supportButton = ViewBindings.findChildViewById<View>(drawerRoot, 2131362002) as MaterialButton?
                    ?: return@child null
                childId = 2131362021
                val settingsButton = ViewBindings.findChildViewById<View>(drawerRoot, 2131362021) as MaterialButton?
                    ?: return@child null
                childId = 2131362035
                val sourceButton = ViewBindings.findChildViewById<View>(drawerRoot, 2131362035) as MaterialButton?
                    ?: return@child null
                childId = 2131362086
                val downloadsButton = ViewBindings.findChildViewById<View>(drawerRoot, 2131362086) as MaterialButton?
                    ?: return@child null
                childId = 2131362093
                val historyButton = ViewBindings.findChildViewById<View>(drawerRoot, 2131362093) as MaterialButton?
                    ?: return@child null
                childId = 2131362103
                val themeButton = ViewBindings.findChildViewById<View>(drawerRoot, 2131362103) as MaterialButton?
                    ?: return@child null
                childId = 2131362110
                val avatarFrame = ViewBindings.findChildViewById<View>(drawerRoot, 2131362110) as FrameLayout?
                    ?: return@child null
                childId = 2131362419
                val avatarImage = ViewBindings.findChildViewById<View>(drawerRoot, 2131362419) as ShapeableImageView?
                    ?: return@child null
                childId = 2131362425
                // Some views are only checked for presence and are not passed to the binding.
                if ((ViewBindings.findChildViewById<View>(drawerRoot, 2131362425) as ImageView?) == null) return@child null
                childId = 2131362453
                if ((ViewBindings.findChildViewById<View>(drawerRoot, 2131362453) as ImageView?) == null) return@child null
                childId = 2131362498
                val balanceLayout = ViewBindings.findChildViewById<View>(drawerRoot, 2131362498) as ConstraintLayout?
                    ?: return@child null
                childId = 2131362548
                val userLayout = ViewBindings.findChildViewById<View>(drawerRoot, 2131362548) as ConstraintLayout?
                    ?: return@child null
                childId = 2131362553
                if ((ViewBindings.findChildViewById<View>(drawerRoot, 2131362553) as LinearLayout?) == null) return@child null
                childId = 2131362554
                val menuLayout = ViewBindings.findChildViewById<View>(drawerRoot, 2131362554) as LinearLayout?
                    ?: return@child null
                childId = 2131362558
                val premiumLayout = ViewBindings.findChildViewById<View>(drawerRoot, 2131362558) as LinearLayout?
                    ?: return@child null
                childId = 2131362574
                if ((ViewBindings.findChildViewById<View>(drawerRoot, 2131362574) as LinearLayout?) == null) return@child null
                childId = 2131362638
                val notificationsLayout = ViewBindings.findChildViewById<View>(drawerRoot, 2131362638) as LinearLayout?
                    ?: return@child null
                childId = 2131362731
                if ((ViewBindings.findChildViewById<View>(drawerRoot, 2131362731) as NestedScrollView?) == null) return@child null
                childId = 2131362867
                val catalogSection = ViewBindings.findChildViewById<View>(drawerRoot, 2131362867) as NavigationCollapseSection?
                    ?: return@child null
                childId = 2131362871
                val otherSection = ViewBindings.findChildViewById<View>(drawerRoot, 2131362871) as NavigationCollapseSection?
                    ?: return@child null
                childId = 2131362872
                val profileSection = ViewBindings.findChildViewById<View>(drawerRoot, 2131362872) as NavigationCollapseSection?
                    ?: return@child null
                childId = 2131363025
                if ((ViewBindings.findChildViewById<View>(drawerRoot, 2131363025) as TextView?) == null) return@child null
                childId = 2131363036
                val nameText = ViewBindings.findChildViewById<View>(drawerRoot, 2131363036) as TextView? ?: return@child null
                childId = 2131363044
                val balanceIcon = ViewBindings.findChildViewById<View>(drawerRoot, 2131363044) as TextIcon? ?: return@child null
                childId = 2131363045
                if ((ViewBindings.findChildViewById<View>(drawerRoot, 2131363045) as TextView?) == null) return@child null
                childId = 2131363138
                val sourceText = ViewBindings.findChildViewById<View>(drawerRoot, 2131363138) as TextView? ?: return@child null
                childId = 2131363173
                val statusText = ViewBindings.findChildViewById<View>(drawerRoot, 2131363173) as TextView? ?: return@child null
                childId = 2131363252
                val divider = ViewBindings.findChildViewById<View>(drawerRoot, 2131363252) ?: return@child null
                DrawerContentBinding(
                    drawerRoot as ConstraintLayout, headerButton, topUpButton,
                    supportButton, settingsButton, sourceButton, downloadsButton,
                    historyButton, themeButton, avatarFrame, avatarImage,
                    balanceLayout, userLayout, menuLayout, premiumLayout,
                    notificationsLayout, catalogSection, otherSection, profileSection,
                    nameText, balanceIcon, sourceText, statusText, divider
                )
            } ?: throw NullPointerException(
                "Missing required view with ID: " + drawerRoot.resources.getResourceName(childId)
            )
            missingId = 2131362651
            if ((ViewBindings.findChildViewById<View>(root, 2131362651) as ConstraintLayout?) == null) return@bind null
            missingId = 2131362730
            val navigationView = ViewBindings.findChildViewById<View>(root, 2131362730) as NavigationView? ?: return@bind null
            // The drawer layout is passed twice, once as the binding root and once as its
            // drawerLayout field.
            ActivityMainBinding(
                drawerLayout, bottomNavigation, content, drawerLayout,
                fragmentContainer, sourceIcon, drawer, navigationView
            )
        } ?: throw NullPointerException(
            "Missing required view with ID: " + root.resources.getResourceName(missingId)
        )
        // After this, binding holds the ActivityMainBinding that the casts below depend on.
        bindContentView(activityBinding)

        val fragmentContainer = (binding as ActivityMainBinding).fragmentContainer
        // The callback is attached to the fragment container, so keyboard inset animations act on
        // the area that hosts the tabs.
        imeInsetsCallback = ImeInsetsCallback(fragmentContainer)
        ViewCompat.setWindowInsetsAnimationCallback((binding as ActivityMainBinding).fragmentContainer, imeInsetsCallback)
        val rootLayout = (binding as ActivityMainBinding).root
        applyWindowInsets(rootLayout, InsetsListener(12, this))

        // Added as a lifecycle observer right after creation, so it follows this activity's
        // lifecycle from onCreate on.
        storagePermissionObserver = StoragePermissionObserver(activityResultRegistry, this, 8)
        lifecycle.addObserver(storagePermissionObserver)

        val bnv = (binding as ActivityMainBinding).bottomNavigation
        val owner = supportFragmentManager
        val model = viewModel
        // All fields are set before the delegate becomes the selection listener, and its back
        // stack starts empty on every create.
        val delegate = NavigationDelegate()
        delegate.navigationView = bnv
        delegate.fragmentManager = owner
        delegate.viewModel = model
        delegate.activity = this
        delegate.backStack = ArrayList<String>()
        bnv.setOnItemSelectedListener(delegate)
        bnv.setOnItemReselectedListener(delegate)
        navigationDelegate = delegate
        // The delegate's listener is set only after navigationDelegate is assigned.
        navigationDelegate.listener = this

        (binding as ActivityMainBinding).bottomNavigation.findViewById<View?>(R.id.navigation_profile)
            ?.setOnLongClickListener(LongClickHandler(3, this))

        // Each flow is observed with this activity as lifecycle owner, and the index on each
        // handler tells the sources apart.
        FlowObservers.observe(NoticeBus.effects, this, MainFlowHandler(this, 0))
        FlowObservers.observe(paymentViewModel.effects(), this, MainFlowHandler(this, 1))
        FlowObservers.observe(viewModel.effects(), this, MainFlowHandler(this, 2))
        val authState = authRepository.state
        FlowObservers.observe(authState.asStateFlow(), this, MainFlowHandler(this, 3))
        FlowObservers.observe(viewModel.userState, this, MainStateHandler(this, 0))
        FlowObservers.observe(viewModel.messageChannel.receiveAsFlow(), this, MainStateHandler(this, 1))
        FlowObservers.observe(
            viewModel.preferences.preferenceStore.getBoolean("compact_menu", false).asFlow(),
            this,
            MainStateHandler(this, 2)
        )

        val mainBinding = binding as ActivityMainBinding
        // Minimal mode shows a fixed icon; otherwise the default source provides its logo.
        val iconRes = if (AppConfig.minimalMode) R.drawable.app_ic_source_none
        else SourceLookup.defaultSource.getLogoRes(this@MainActivity)
        val sourceIcon = mainBinding.sourceIcon
        sourceIcon.setImageResource(iconRes)
        val nav = mainBinding.bottomNavigation
        // Clearing the listener removes any inset handling set on the bottom navigation view
        // itself.
        nav.setOnApplyWindowInsetsListener(null)

        // The source guide runs at most once: with the counter at 0 and a non-censored flavor it
        // is scheduled for the next pre-draw, and the counter is set to 1 so later launches skip
        // it.
        if (viewModel.preferences.preferenceStore.getInt("guide_source_selection", 0).get() <= 0 && mode != censored) {
            OneShotPreDrawListener.add(sourceIcon, SourceGuideTask(sourceIcon, this, mainBinding, 17))
            viewModel.preferences.preferenceStore.getInt("guide_source_selection", 0).set(1)
        }

        // Minimal mode swaps the menu before the tab loop below maps tags to menu ids.
        if (AppConfig.minimalMode) {
            nav.menu.clear()
            nav.inflateMenu(R.menu.app_menu_navigation_main_control)
        }

        // Add every tab except the default one up front, hidden until selected.
        val navigator = navigationDelegate
        val tabFragmentManager = navigator.fragmentManager as FragmentManager
        // Each tab except the default one is added hidden. When a fragment with that tag is
        // already added, as after recreation, nothing is added, but the empty transaction is still
        // committed.
        for ((key, value) in (navigator.viewModel as MainViewModel).tabs) {
            if (key == navigator.defaultTag()) {
                continue
            }
            val existing = tabFragmentManager.findFragmentByTag(key)
            val transaction = tabFragmentManager.beginTransaction()
            if (existing == null || !existing.isAdded) {
                val factory = tabFragmentManager.fragmentFactory
                val created = value.creator.create(factory) as Fragment
                transaction.add(2131362340, created, key)
                transaction.hide(created)
            }
            transaction.commit()
        }
        // A restored primary fragment has its tab shown again. Without one, the default item is
        // selected: if it is already the selected item, showTab is called directly, and otherwise
        // assigning selectedItemId lets the delegate, installed as selection listener, show the
        // tab.
        val primary = tabFragmentManager.primaryNavigationFragment
        if (primary != null) {
            val tag = primary.tag
            if (tag != null) {
                NavigationDelegate.showTab(navigator, tag)
            }
        } else {
            val defaultId = NavigationDelegate.menuIdFor(navigator.defaultTag())
            val navigationView = navigator.navigationView as BottomNavigationView
            if (defaultId == navigationView.selectedItemId) {
                NavigationDelegate.showTab(navigator, navigator.defaultTag())
            } else {
                navigationView.selectedItemId = NavigationDelegate.menuIdFor(navigator.defaultTag())
            }
        }

        val drawer = (binding as ActivityMainBinding).drawer
        val headerButton: View = drawer.headerButton
        val easing = Easings.standard
        // The header gets a second pressScale value of 0.85f while the other pressed views pass
        // -1.0f.
        pressScale(headerButton, 0.97f, 0.85f, easing)
        val sourceButton = drawer.sourceButton
        pressScale(sourceButton, 0.97f, -1.0f, easing)
        val premiumLayout: View = drawer.premiumLayout
        // The premium block is shown outside the censored flavor and hidden in it.
        premiumLayout.visibility = if (Flavor.mode != FlavorMode.CENSORED) 0 else 8
        sourceButton.backgroundTintList =
            ColorStateList.valueOf(ThemeColors.resolveColor(this, 2130969782)).withAlpha(30)
        headerButton.setOnClickListener(DrawerClickListener(this, 4))
        drawer.userLayout.setOnClickListener(DrawerClickListener(this, 5))
        sourceButton.setOnClickListener(DrawerClickListener(this, 6))
        val avatarFrame = drawer.avatarFrame
        pressScale(avatarFrame, 0.96f, -1.0f, easing)
        val topUpButton: View = drawer.topUpButton
        pressScale(topUpButton, 0.96f, -1.0f, easing)
        drawer.balanceLayout.setOnClickListener(this)
        topUpButton.setOnClickListener(this)
        drawer.notificationsLayout.setOnClickListener(DrawerClickListener(this, 7))
        // The theme icon tint uses alpha 178 out of 255.
        val iconTint = ColorStateList.valueOf(ThemeColors.resolveColor(this, 2130970024)).withAlpha(178)
        val themeButton = drawer.themeButton
        themeButton.setIconTint(iconTint)
        // Theme value 0 picks one icon, 2 a second, and any other value a third.
        val themeMode: Int = viewModel.preferences.theme.get()
        themeButton.setIconResource(
            if (themeMode != 0) {
                if (themeMode != 2) 2131231190 else 2131231121
            } else {
                2131231231
            }
        )
        themeButton.setOnClickListener(ThemeToggleListener(2, this, drawer))
        drawer.downloadsButton.setOnClickListener(DrawerClickListener(this, 8))
        premiumLayout.setOnClickListener(DrawerClickListener(this, 0))
        // Lowercasing with Locale.ROOT keeps the shown name the same whatever the device locale.
        val sourceName = SourceLookup.defaultSource.name.lowercase(Locale.ROOT)
        drawer.sourceText.text = sourceName
        drawer.historyButton.setOnClickListener(DrawerClickListener(this, 1))
        drawer.settingsButton.setOnClickListener(DrawerClickListener(this, 2))
        drawer.supportButton.setOnClickListener(DrawerClickListener(this, 3))

        // Each entry pairs a label, a key and an icon; the "collections" entry appears in both the
        // catalog and the profile lists with the same label and icon.
        val catalogMenus = listOf(
            MenuItemData(getString(2131952854), "titles", 2131231179, checked = false),
            MenuItemData(getString(2131952005), "top-views", 2131231150),
            MenuItemData(getString(2131951830), "collections", 2131231229),
            MenuItemData(getString(2131952830), "teams", 2131231249),
            MenuItemData(getString(2131952621), "people", 2131231247),
            MenuItemData(getString(2131951801), "characters", 2131231243),
            MenuItemData(getString(2131952168), "franchises", 2131231201),
            MenuItemData(getString(2131952663), "publishers", 2131231097, a_2.u(13)),
            MenuItemData(getString(2131952923), "users", 2131231242)
        )
        val otherMenus = listOf(
            MenuItemData(getString(2131952667), "faq", 2131231209)
        )
        val catalogSection = drawer.catalogSection
        catalogSection.listener = this
        catalogSection.menus = catalogMenus
        val otherSection = drawer.otherSection
        otherSection.listener = this
        otherSection.menus = otherMenus
        val profileMenus = listOf(
            MenuItemData(getString(2131951844), "comments", 2131231127, a_2.u(12)),
            MenuItemData(getString(2131952278), "friends", 2131231245),
            MenuItemData(getString(2131952136), "favourites", 2131231181, a_2.u(12)),
            MenuItemData(getString(2131951830), "collections", 2131231229),
            MenuItemData(getString(2131952229), "ignore-list", 2131231248),
            MenuItemData(getString(2131952217), "bans", 2131231085)
        )
        val profileSection = drawer.profileSection
        profileSection.listener = this
        profileSection.menus = profileMenus
        // Saved states are read after the listeners are set; by default the profile section starts
        // collapsed and the catalog and other sections start expanded.
        profileSection.setExpandListener(this)
        catalogSection.setExpandListener(this)
        otherSection.setExpandListener(this)
        profileSection.expanded = prefs.preferenceStore.getBoolean("section_profile", false).get()
        catalogSection.expanded = prefs.preferenceStore.getBoolean("section_catalog", true).get()
        otherSection.expanded = prefs.preferenceStore.getBoolean("section_other", true).get()
    }

    /** Keeps each drawer section's open state for the next start. */
    override fun onExpandChanged(section: NavigationCollapseSection, expanded: Boolean) {
        // Any section id other than profile or catalog is stored under section_other.
        val key = when (section.id) {
            R.id.profileSection -> "section_profile"
            R.id.catalogSection -> "section_catalog"
            else -> "section_other"
        }
        // The default passed to getBoolean has no effect because the value is overwritten right
        // away.
        prefs.preferenceStore.getBoolean(key, expanded).set(expanded)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the saved-state holder after super.onDestroy; it is null when the application
        // does not manage components.
        navigationHelper?.clear()
    }

    /**
     * Only the downloads action is handled. setIntent is not called, so getIntent still returns
     * the first intent, which RestartEffect relaunches.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.action == "ru.zenvavo.Downloads") {
            navigationDelegate.navigate(
                FragmentScreen(
                    "downloads",
                    false,
                    FragmentCreator(1)
                )
            )
        }
    }

    /**
     * First drops the current entry from the delegate's back stack. If entries remain, it selects
     * the new last one: [catalog, bookmarks] becomes [catalog] and catalog is selected. With the
     * stack empty, pressing back on the default tab with the default fragment primary shows a
     * toast and returns true, and a second press within five seconds returns false. Otherwise it
     * selects the default tab.
     */
    override fun handleBack(): Boolean {
        val navigator = navigationDelegate
        val backStack = navigator.backStack as ArrayList<String>
        backStack.removeLastOrNull()
        val empty = backStack.isEmpty()
        val item = navigator.navigationView as BottomNavigationView
        if (!empty) {
            item.selectedItemId = NavigationDelegate.menuIdFor(backStack.last())
            return true
        }
        val defaultId = NavigationDelegate.menuIdFor(navigator.defaultTag())
        if (item.selectedItemId == defaultId) {
            val current = (navigator.fragmentManager as FragmentManager).primaryNavigationFragment
            if (current?.tag == navigator.defaultTag()) {
                if (backPressedOnce) {
                    return false
                }
                Toast.makeText(
                    this,
                    getString(R.string.app_again_to_exit),
                    Toast.LENGTH_SHORT
                ).show()
                backPressedOnce = true
                // Each first press posts its own reset five seconds later.
                mainHandler.postDelayed({
                    backPressedOnce = false
                }, TimeUnit.SECONDS.toMillis(5L))
                return true
            }
        }
        item.selectedItemId = defaultId
        return true
    }

    /**
     * Returns true only after closing the navigation view found open, and false when it was
     * already closed; it never opens anything.
     */
    override fun openDrawerIfNeeded(): Boolean {
        val activityBinding = binding as ActivityMainBinding
        val navigationView = (binding as ActivityMainBinding).navigationView
        if (activityBinding.drawerLayout.isDrawerOpen(navigationView)) {
            closeEndDrawer()
            return true
        }
        return false
    }

    companion object {
        const val DEFAULT: Int = 0
    }
}
