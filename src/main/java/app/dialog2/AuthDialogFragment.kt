/*
 * Shows a form dialog in which the user picks a reason and sends it, with Hilt supplying the
 * context, the inflater and the ViewModel factory. The attach callbacks wrap the context first.
 * onGetLayoutInflater then builds the inflater, adding the optional theme from the arguments, and
 * onCreateView binds the views and starts three streams from ComplaintViewModel: toast events, the
 * reasons list and the state LiveData. ReasonCollector and showReason fill the form through the
 * shared binding and selectedReason fields. These fields, the renderer and popupHelper hold
 * view-bound state, which exists only between onCreateView and onDestroyView.
 */
package app.dialog2

import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.ixlaria.LazyFactory
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ixlaria.DefaultFactoryLambda
import app.insets.LiveDataObserver
import app.helpers.ThemeColors
import app.insets.DispatchingClickListener
import app.model.ExtensionInfo
import app.profile.ViewUpdateLambda
import app.richtext.RichTextFormatter
import app.ui.binding.ReasonBinding
import app.ui.events.FragmentAccessor
import app.ui.review.DataStoreProvider
import app.util2.CommonUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import androidx.lifecycle.ViewModelProvider.Factory
import org.json.JSONObject

/**
 * Dialog in which the user picks a reason from a list and sends the form.
 */
class AuthDialogFragment : DialogFragment(), GeneratedComponentManager<Any> {

    // ── Internal bookkeeping ───────────────────────────────────────────────

    private var contextWrapper: android.content.ContextWrapper? = null
    /**
     * Set once by ensureContextWrapper. While super.getContext() is null, getContext() returns the
     * wrapper only if this is true.
     */
    private var contextInjected = false
    /**
     * Volatile, so the unlocked first check in generatedComponent sees a manager that another
     * thread has fully published.
     */
    @Volatile
    private var componentManager: dagger.hilt.android.internal.managers.FragmentComponentManager? = null
    /**
     * Lock for the second, synchronized check in generatedComponent.
     */
    private val componentLock = Any()
    /**
     * Shared by both onAttach overloads, so generatedInjector runs once per fragment instance,
     * even if both are called.
     */
    private var v_injected = false

    /**
     * ReasonCollector reads this and skips its work when it is null.
     */
    var binding: ReasonBinding? = null

    // ── ViewModel ──────────────────────────────────────────────────────────

    private val viewModelHolder: ViewModelLazy<ComplaintViewModel>

    // ── State ──────────────────────────────────────────────────────────────

    private var markdownRenderer: RichTextFormatter? = null

    /**
     * Written by ReasonCollector on each non-empty reasons emission and cleared in onDestroyView.
     */
    var selectedReason: ExtensionInfo? = null

    /**
     * Released in onDestroyView together with the other view-bound fields.
     */
    var popupHelper: ListPopupWindow? = null

    /**
     * Resolved by ThemeProvider kind 1 to an Int, or -1 when there is no "themeId" argument.
     */
    private val themeIdLazy: Lazy<Any?>
    /**
     * Resolved by ThemeProvider kind 0 to the "currentLabel" argument. newInstance never puts that
     * key, so it is null for dialogs built there.
     */
    val currentLabelLazy: Lazy<Any?>
    /**
     * Resolved by ThemeProvider kind 2 to a Context, which ReasonCollector uses to build the
     * grouped selector.
     */
    val themeWrapperLazy: Lazy<Any?>

    /**
     * Nothing here touches the ViewModel; ViewModelLazy only resolves the store, factory and
     * extras when getViewModel first reads value.
     */
    init {
        val owner = FragmentAccessor(6, this)
        // NONE mode means no locking, so this may only be read from one thread. Both the store
        // lazy and the extras lazy share this single owner instance.
        val ownerLazy = lazy(LazyThreadSafetyMode.NONE) { DataStoreProvider(15, owner)() as ViewModelStoreOwner }
        val key = LazyFactory<ViewModelStore>(ownerLazy, 24)
        val extKey = LazyFactory<CreationExtras>(ownerLazy, 25)
        val factory = DefaultFactoryLambda(12, this, ownerLazy)
        viewModelHolder = ViewModelLazy(ComplaintViewModel::class, key, factory::invoke, extKey)
        themeIdLazy = lazy(ThemeProvider(this, 1))
        currentLabelLazy = lazy(ThemeProvider(this, 0))
        // Each lazy is computed on first read and then kept. themeWrapperLazy keeps whatever
        // context the dialog or requireContext() gave at that moment.
        themeWrapperLazy = lazy(ThemeProvider(this, 2))
        // Called in init because DialogFragment applies the style only when it creates the dialog,
        // which happens later.
        setStyle(STYLE_NORMAL, 2132017907)
    }

    /**
     * Wraps the default factory from super in Hilt's factory, so ComplaintViewModel can be built
     * with injected dependencies.
     */
    override val defaultViewModelProviderFactory: Factory
        get() = dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    /**
     * The cast relies on ThemeProvider kind 1, which always returns an Int.
     */
    fun getThemeId(): Int = (themeIdLazy.value as Number).toInt()

    /**
     * The first call creates or fetches the ViewModel, so it must come after the fragment is
     * attached.
     */
    fun getViewModel(): ComplaintViewModel = viewModelHolder.value as ComplaintViewModel

    // ── Lifecycle ──────────────────────────────────────────────────────────

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Uses the fragment's layoutInflater property rather than the inflater parameter, so the
        // inflater returned by onGetLayoutInflater, with Hilt and the theme, is the one used. A
        // null parent means no container layout params are applied to the root.
        val root = layoutInflater.inflate(2131558477, null, false)
        // Updated before each lookup, so when a lookup fails this holds the id of the first view
        // that is missing.
        var missingId = 2131361980
        // Single-pass block: any missing view breaks out to the throw below, and full success
        // returns from inside.
        bind@ do {
            val cancelButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(root, 2131361980) ?: break@bind
            missingId = 2131362039
            val submitButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(root, 2131362039) ?: break@bind
            missingId = 2131362204
            val editText = androidx.viewbinding.ViewBindings.findChildViewById<EditText>(root, 2131362204) ?: break@bind
            missingId = 2131362410
            val layoutContent = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(root, 2131362410) ?: break@bind
            missingId = 2131362412
            val layoutClose = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(root, 2131362412) ?: break@bind
            missingId = 2131362472
            val layoutFormReason = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(root, 2131362472) ?: break@bind
            missingId = 2131362672
            val progressIndicator =
                androidx.viewbinding.ViewBindings.findChildViewById<CircularProgressIndicator>(root, 2131362672) ?: break@bind
            missingId = 2131362848
            // Only checked for presence; it is not passed to ReasonBinding.
            androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, 2131362848) ?: break@bind
            missingId = 2131362874
            val textViewLogin = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, 2131362874) ?: break@bind
            missingId = 2131362886
            val textViewDesc = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, 2131362886) ?: break@bind
            missingId = 2131362897
            val textViewHint = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, 2131362897) ?: break@bind
            missingId = 2131362945
            val textViewReason = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, 2131362945) ?: break@bind

            val submitView: View = submitButton
            val binding = ReasonBinding(
                root as NestedScrollView, cancelButton, submitButton, editText, layoutContent,
                layoutClose, layoutFormReason, progressIndicator, textViewLogin, textViewDesc,
                textViewHint, textViewReason
            )
            this.binding = binding

            cancelButton.setOnClickListener(DialogClickListener(this, 0))
            layoutClose.setOnClickListener(DialogClickListener(this, 1))
            // The submit button and the login text are mutually exclusive, both decided by
            // isLoggedIn at the moment the view is created.
            submitView.setVisibility(if (getViewModel().authManager.isLoggedIn()) View.VISIBLE else View.GONE)
            textViewLogin.setVisibility(if (!getViewModel().authManager.isLoggedIn()) View.VISIBLE else View.GONE)
            textViewLogin.setOnClickListener(DialogClickListener(this, 2))
            // The submit handler gets the binding, so it can read the form views when clicked.
            submitView.setOnClickListener(DispatchingClickListener(this, 26, binding))
            progressIndicator.setVisibility(View.VISIBLE)
            android.support.v4.media.session.a_2.a(submitView, 0.96f, 0.78f, false, 4)

            // receiveAsFlow hands each channel element to one collector only, so a toast that has
            // been consumed is not delivered again.
            val toastFlow = getViewModel().toastEvents.receiveAsFlow()
            lifecycleScope.launch {
                // The fragment's lifecycleScope is used here, not the view's. Collection runs
                // while the fragment is at least CREATED and is restarted if it reaches CREATED
                // again.
                this@AuthDialogFragment.repeatOnLifecycle(Lifecycle.State.CREATED) {
                    toastFlow.collect(ReasonCollector(this, this@AuthDialogFragment, 0))
                }
            }

            // Each list emitted here rebuilds the reason part of the form through ReasonCollector
            // kind 1.
            val reasonsFlow = getViewModel().reasons
            lifecycleScope.launch {
                this@AuthDialogFragment.repeatOnLifecycle(Lifecycle.State.CREATED) {
                    reasonsFlow.collect(ReasonCollector(this, this@AuthDialogFragment, 1))
                }
            }

            val stateHolder = getViewModel()
            val updateLambda = ViewUpdateLambda(6, this)
            val observer = LiveDataObserver(10, updateLambda)
            // Observed with the fragment itself as lifecycle owner, so updates stop when the
            // fragment is destroyed.
            stateHolder.state.observe(this, observer)

            return this.binding!!.root
        } while (false)
        // Reached only through a break above, and missingId names the view that was not found.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the renderer means the next view creates a new one for the new context.
        this.markdownRenderer = null
        this.selectedReason = null
        // Clearing the binding makes later reason emissions a no-op in ReasonCollector.
        this.binding = null
        this.popupHelper = null
    }

    /** Fills the hint and the description of the given reason. */
    fun showReason(complaint: ExtensionInfo) {
        // Must only be called while the view exists, between onCreateView and onDestroyView; otherwise the !! throws.
        val binding = binding!!
        // The hint text depends only on complaint.isEnabled.
        binding.textViewHint.text = getString(if (complaint.isEnabled) 2131951813 else 2131951815)

        val tvDescription = binding.textViewDesc
        val description = complaint.description
        // Made visible before parsing. The catch below hides the description again if the JSON
        // fails.
        tvDescription.visibility = if (description != null) View.VISIBLE else View.GONE

        if (description != null) {
            // Created at most once per view lifetime and reused for every later reason shown.
            if (markdownRenderer == null) {
                val renderer = RichTextFormatter(requireContext())
                renderer.deferredApply = false
                renderer.inlineMode = false
                renderer.allowImages = false
                renderer.allowLinks = true
                markdownRenderer = renderer
            }

            // Invalid JSON or a missing "content" object is printed and swallowed. The description
            // is then hidden.
            runCatching {
                // The expected shape is a JSON object with an optional "type" and a required
                // "content" object. With "type":"info", the background is tinted with the same
                // color attribute as the text, at alpha 25 of 255. Any other type, or no type,
                // uses separate background and text attributes.
                val descriptionJson = JSONObject(description)
                val textColor: Int
                if (CommonUtils.optNonEmptyString("type", descriptionJson) == "info") {
                    tvDescription.setBackgroundTintList(
                        ColorStateList.valueOf(ThemeColors.resolveColor(requireContext(), 2130968720)).withAlpha(25)
                    )
                    textColor = ThemeColors.resolveColor(requireContext(), 2130968720)
                } else {
                    tvDescription.setBackgroundTintList(
                        ColorStateList.valueOf(ThemeColors.resolveColor(requireContext(), 2130968862))
                    )
                    textColor = ThemeColors.resolveColor(requireContext(), 2130969959)
                }
                tvDescription.setTextColor(textColor)
                val renderer = markdownRenderer!!
                // A missing "content" throws here, after the tint and text color have already been
                // applied. The catch then hides the view.
                val content = descriptionJson.getJSONObject("content")
                tvDescription.text = RichTextFormatter.renderJson(renderer, content)
            }.exceptionOrNull()?.printStackTrace()
                ?.let { tvDescription.visibility = View.GONE }
        }
    }

    // ── Hilt integration ──────────────────────────────────────────────────

    override fun getContext(): Context? {
        // Before attach this returns null, unless the flag read in ensureContextWrapper was true.
        if (super.getContext() == null && !contextInjected) return null
        ensureContextWrapper()
        return contextWrapper
    }

    /**
     * Idempotent: the wrapper and flag are computed on the first call only, from the base context
     * at that moment.
     */
    fun ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this)
            contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    /**
     * Clones the framework inflater into a Hilt context wrapper, so views inflated with it see the
     * fragment's Hilt context.
     */
    fun createHiltInflater(bundle: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(bundle)
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this))
    }

    /**
     * Deprecated Activity overload. The precondition throws if the fragment is re-attached to a
     * different activity than the one its existing wrapper was built on.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val wrapper = contextWrapper
        dagger.hilt.internal.Preconditions.checkState(
            wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        ensureContextWrapper()
        if (!v_injected) {
            v_injected = true
            // Nothing to inject; the cast only checks the component
            generatedInjector()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureContextWrapper()
        if (!v_injected) {
            v_injected = true
            // Nothing to inject; the cast only checks the component
            generatedInjector()
        }
    }

    /**
     * The cast fails if the generated component does not implement AuthDialogFragmentInjector.
     */
    private fun generatedInjector(): AuthDialogFragmentInjector = generatedComponent() as AuthDialogFragmentInjector

    /**
     * Ordering matters: createHiltInflater runs super.onGetLayoutInflater, which for a shown
     * DialogFragment creates the dialog, and only afterwards is themeWrapperLazy read, so the
     * theme wraps the dialog's context. With themeId -1 the Hilt inflater is returned unchanged.
     */
    override fun onGetLayoutInflater(bundle: Bundle?): LayoutInflater {
        val themeId = getThemeId()
        val layoutInflater = createHiltInflater(bundle)
        return if (themeId == -1) {
            layoutInflater
        } else {
            layoutInflater.cloneInContext(themeWrapperLazy.value as Context)
        }
    }

    /**
     * Double-checked locking ensures one FragmentComponentManager is created per fragment, even
     * under concurrent calls.
     */
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = dagger.hilt.android.internal.managers.FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    companion object {
        /**
         * The report dialog for [targetId], with the keys ComplaintViewModel reads, in its callers'
         * order (a comment's: "social_comments", "comments", "comment"): [type] is the reasons'
         * namespace; [themeId] null keeps the dialog's theme.
         */
        @JvmStatic
        fun newInstance(targetId: Long, reportableType: String, model: String, type: String, themeId: Int?) =
            AuthDialogFragment().apply {
                arguments = Bundle().apply {
                    putLong("targetId", targetId)
                    putString("type", type)
                    putString("model", model)
                    putString("reportableType", reportableType)
                    // Omitted when null, so ThemeProvider's getInt default of -1 applies.
                    themeId?.let { putInt("themeId", it) }
                }
            }
    }
}
