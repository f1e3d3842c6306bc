/*
 * Builds the settings screen. createBinding inflates the layout and resolves its views, then
 * onViewCreated fills in the version and build text, sets visibility from login state and build
 * type, and wires the buttons; onClick routes each button id to a screen, sheet, dialog or action.
 * The session manager is injected in onAttach, so it is already set when onViewCreated reads it.
 * The shared MainViewModel is created by the delegate on the first getViewModel call. The
 * update-check dialog is then driven by UpdateStateObserver watching the view model's sync
 * trigger, while the toolbar, update row and bug-report clicks go to SettingsClickListener
 * instances.
 */
package app.profile

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlin.jvm.internal.Ref
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.LibAppBarLayout
import app.core2.BuildType
import app.core2.SessionManager
import app.di.FragmentComponentImpl
import app.main.LogoutCoroutine
import app.main.MainViewModel
import app.insets.InsetsPaddingListener
import app.fragment.AppInitDispatcher
import app.ui.fragment.FragmentFactory
import app.archive.ui.DialogDismissListener
import app.insets.LiveDataObserver
import app.reader.settings.ViewModelProducer
import app.helpers.ThemeColors
import app.ui.binding.ToolbarBindingN
import app.ui.binding.MultiStateBinding
import screen.ValueListener as CommentFormRequest
import app.navigation.router
import app.coroutines.launchIn
import ui.base.BaseFragment

/**
 * Serves as the click listener for the logout button and for every MaterialButton in the profile,
 * app, help and other groups; the toolbar, the update row and the bug-report button use
 * SettingsClickListener instead.
 */
class SettingsFragment : BaseFragment<ToolbarBindingN>(), View.OnClickListener {

    /**
     * Resolved on first access through getViewModel; the three ViewModelProducer arguments supply
     * the store, factory and creation extras that ViewModelLazy asks for.
     */
    private val viewModelDelegate = androidx.lifecycle.ViewModelLazy(MainViewModel::class, ViewModelProducer(27, this), ViewModelProducer(29, this), ViewModelProducer(28, this))
    /**
     * Assigned in onAttach; any read before that throws UninitializedPropertyAccessException, so
     * onViewCreated depends on attach having run first.
     */
    lateinit var authManager: SessionManager
    /**
     * Read from the arguments only on first use; requireArguments throws if the fragment has no
     * arguments bundle, and a bundle without the key yields false.
     */
    private val appBarEnabled by lazy { requireArguments().getBoolean("appBar") }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The injected field, from the app component through this screen's component.
        authManager = (generatedComponent() as FragmentComponentImpl).appComponent.sessionManager.get()
    }

    /**
     * Runs after createBinding, so every binding field used here exists; login-dependent
     * visibility is set only here, once per view creation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.run {
            // Without the appBar argument this code gives the toolbar no navigation icon and no
            // back listener.
            if (this@SettingsFragment.appBarEnabled) {
                toolbar.setNavigationIcon(2131231077)
                toolbar.setNavigationIconTint(ThemeColors.resolveColor(requireContext(), 2130969959))
                // Kind 0 makes SettingsClickListener call navigateBack on this fragment.
                toolbar.setNavigationOnClickListener(SettingsClickListener(this@SettingsFragment, 0))
            }
            // Version and build number are fixed values written into the layout each time the view
            // is created.
            textViewVersion.text = getString(2131952611, "1.1.2")
            textViewBuild.text = "#37"
            // The profile card and the logout button share one check, so both appear only for a
            // signed-in session.
            cardViewProfile.isVisible = this@SettingsFragment.authManager.isLoggedIn()
            buttonLogout.isVisible = this@SettingsFragment.authManager.isLoggedIn()
            // withAlpha(20) keeps the resolved theme color but sets its alpha to 20 of 255, about
            // 8 percent, for a faint tint; the logout button below gets the same alpha from a
            // different theme attribute.
            val colorStateList = ColorStateList.valueOf(ThemeColors.resolveColor(requireContext(), 2130968720)).withAlpha(20)
            viewUpdate.setBackgroundTintList(colorStateList)
            buttonLogout.setBackgroundTintList(ColorStateList.valueOf(ThemeColors.resolveColor(requireContext(), 2130969727)).withAlpha(20))
            a_2.a(buttonLogout, 0.97f, 0.0f, false, 6)
            buttonLogout.setOnClickListener(this@SettingsFragment)
            // Spacing is applied to each group before listeners are attached; the loops that
            // follow pick only MaterialButton children.
            applySpacing(linearLayoutProfile)
            applySpacing(linearLayoutApp)
            applySpacing(linearLayoutHelp)
            // Every button in these groups routes through this fragment's onClick, which
            // dispatches on the view id; a button whose id is not listed there does nothing when
            // clicked.
            for (child in linearLayoutProfile.children) {
                if (child is MaterialButton) {
                    child.setOnClickListener(this@SettingsFragment)
                }
            }
            for (child in linearLayoutApp.children) {
                if (child is MaterialButton) {
                    child.setOnClickListener(this@SettingsFragment)
                }
            }
            for (child in linearLayoutHelp.children) {
                if (child is MaterialButton) {
                    child.setOnClickListener(this@SettingsFragment)
                }
            }
            // The testing section is shown only when the view model's app manager reports the
            // TESTING build type.
            layoutTesting.isVisible = getViewModel().appManager.buildType == BuildType.TESTING
            // 0 is View.VISIBLE, so the other group is always shown, and its buttons are wired
            // like the three groups above.
            linearLayoutOther.setVisibility(0)
            for (child in linearLayoutOther.children) {
                if (child is MaterialButton) {
                    child.setOnClickListener(this@SettingsFragment)
                }
            }
            a_2.c(viewUpdate, 0.85f)
            // Kind 1 starts UpdatingActivity straight from the update row, without running the
            // sync check that the update-check button runs.
            viewUpdate.setOnClickListener(SettingsClickListener(this@SettingsFragment, 1))
            a_2.a(buttonBugReport, 0.97f, 0.96f, false, 4)
            // Kind 2 falls into SettingsClickListener's final branch.
            buttonBugReport.setOnClickListener(SettingsClickListener(this@SettingsFragment, 2))
            // Tied to the view lifecycle owner, so delivery stops when the view is destroyed; each
            // onViewCreated registers a fresh observer.
            getViewModel().appManager.updateInfo.observe(viewLifecycleOwner, LiveDataObserver(5, ViewUpdateLambda(2, this@SettingsFragment)))
        }
    }

    /**
     * The return inside run is non-local, so a complete lookup returns the binding straight out of
     * createBinding and the throw below is reached only when some lookup fails.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ToolbarBindingN {
        val view = inflater.inflate(2131558519, container, false)
        // Resolves every required view; yields the id of the first one that is missing
        val missingId = run {
            // Lookups whose result is not kept still act as presence checks: a missing view among
            // them aborts binding just like a missing bound view.
            androidx.viewbinding.ViewBindings.findChildViewById<LibAppBarLayout>(view, 2131361890) ?: return@run 2131361890
            val buttonBugReport = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361949) ?: return@run 2131361949
            androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361966) ?: return@run 2131361966
            androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361970) ?: return@run 2131361970
            androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361990) ?: return@run 2131361990
            androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361994) ?: return@run 2131361994
            androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361998) ?: return@run 2131361998
            androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131362001) ?: return@run 2131362001
            val buttonLogout = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131362006) ?: return@run 2131362006
            androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131362010) ?: return@run 2131362010
            androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131362015) ?: return@run 2131362015
            androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131362037) ?: return@run 2131362037
            androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131362047) ?: return@run 2131362047
            androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131362054) ?: return@run 2131362054
            androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131362055) ?: return@run 2131362055
            val cardViewProfile = androidx.viewbinding.ViewBindings.findChildViewById<CardView>(view, 2131362077) ?: return@run 2131362077
            val layoutTesting = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362452) ?: return@run 2131362452
            val linearLayoutApp = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362486) ?: return@run 2131362486
            val linearLayoutHelp = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362497) ?: return@run 2131362497
            val linearLayoutOther = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362503) ?: return@run 2131362503
            val linearLayoutProfile = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362504) ?: return@run 2131362504
            androidx.viewbinding.ViewBindings.findChildViewById<NestedScrollView>(view, 2131362611) ?: return@run 2131362611
            val textViewBuild = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362880) ?: return@run 2131362880
            val viewUpdate = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362948) ?: return@run 2131362948
            val textViewVersion = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362986) ?: return@run 2131362986
            val toolbar = androidx.viewbinding.ViewBindings.findChildViewById<MaterialToolbar>(view, 2131363010) ?: return@run 2131363010
            // The root cast requires the layout's top-level view to be a CoordinatorLayout; any
            // other type throws ClassCastException here.
            return ToolbarBindingN(
                view as CoordinatorLayout, buttonBugReport, buttonLogout, cardViewProfile, layoutTesting,
                linearLayoutApp, linearLayoutHelp, linearLayoutOther, linearLayoutProfile,
                textViewBuild, viewUpdate, textViewVersion, toolbar
            )
        }
        // getResourceName turns the failed id into its resource name, so the message names the
        // missing layout entry rather than a raw number.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        val root = binding.root
        // Uses binding.root, so it must run after createBinding has produced the binding.
        applyInsets(root, 7, InsetsPaddingListener(29, this))
    }

    // Inserts a spacer view before every MaterialButton except the first one
    private fun applySpacing(layout: LinearLayout) {
        // Spacers are collected first and added only after the scan, so the loop's child indices
        // and childCount describe the unmodified layout.
        val buttons = HashMap<Int, View>()
        var buttonIndex = 0
        val childCount = layout.childCount
        for (i in 0..<childCount) {
            val child = layout.getChildAt(i)
            if (child != null && child is MaterialButton) {
                // The first button gets no spacer, so n buttons produce n - 1 spacers.
                if (buttonIndex > 0) {
                    // The target position adds the buttonIndex - 1 spacers already queued ahead of
                    // this button. With children header, B0, B1, B2 at 0 to 3, B1 (i 2,
                    // buttonIndex 1) gets index 2 and B2 (i 3, buttonIndex 2) gets index 4, giving
                    // header, B0, S, B1, S, B2 once both are added.
                    val index = i + buttonIndex - 1
                    val spacer = a_2.r(requireContext())
                    // The cast requires the spacer to carry margin-capable layout params already;
                    // otherwise ClassCastException is thrown before anything is added.
                    val params = spacer.layoutParams as ViewGroup.MarginLayoutParams
                    params.marginStart = a_2.u(45)
                    spacer.layoutParams = params
                    buttons[index] = spacer
                }
                buttonIndex++
            }
        }
        // Each position assumes every earlier spacer is already in place, so the positions hold
        // only when spacers are added in ascending index order; a failed add is printed and the
        // remaining spacers are still tried.
        buttons.forEach { (index, view) ->
            try {
                layout.addView(view, index)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reading value creates the view model through the delegate's producers on the first call and
     * returns that same instance afterwards.
     */
    fun getViewModel(): MainViewModel {
        return viewModelDelegate.value
    }

    /**
     * Dispatches on the clicked view's id; a null view or an unlisted id matches no branch and
     * nothing happens. Each navigation branch pushes a screen key paired with a factory, always
     * with false as the third argument.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_edit_information -> router().navigateTo(CommentFormRequest("edit_information", FragmentFactory(27), false))
            R.id.button_faq -> router().navigateTo(CommentFormRequest("faq", FragmentFactory(13), false))
            R.id.button_ignore_list -> router().navigateTo(CommentFormRequest("ignore_list", FragmentFactory(16), false))
            R.id.button_personalization -> router().navigateTo(CommentFormRequest("personalization", AppInitDispatcher(0), false))
            R.id.button_security -> router().navigateTo(CommentFormRequest("account_security", FragmentFactory(24), false))
            R.id.button_other_files -> router().navigateTo(CommentFormRequest("data_and_memory", FragmentFactory(25), false))
            R.id.button_notifications -> router().navigateTo(CommentFormRequest("notification_settings", AppInitDispatcher(2), false))
            R.id.button_content_filter -> router().navigateTo(CommentFormRequest("content_filter", AppInitDispatcher(1), false))
            // Shows ProfileEditFragment in the parent fragment manager under the tag
            // BetaVersionsSheet instead of pushing a screen through the router.
            R.id.button_beta_version -> ProfileEditFragment().show(parentFragmentManager, "BetaVersionsSheet")
            R.id.button_update_check -> {
                // Sync starts before the dialog exists; the dialog follows it only through the
                // observer registered at the end of this branch.
                getViewModel().startSync()
                // Inflated with a null parent, so the dialog view gets its placement only when the
                // builder takes it as its view.
                val dialogView = layoutInflater.inflate(2131558469, null, false)
                // Same missing-view pattern as createBinding: the return at the end exits onClick,
                // so the throw runs only when a dialog view is absent.
                val missingId = run {
                    val button = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(dialogView, 2131362016) ?: return@run 2131362016
                    val progressBar = androidx.viewbinding.ViewBindings.findChildViewById<CircularProgressIndicator>(dialogView, 2131362672) ?: return@run 2131362672
                    val textViewCancel = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(dialogView, 2131362848) ?: return@run 2131362848
                    val textViewMessage = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(dialogView, 2131362931) ?: return@run 2131362931
                    val textViewSubtitle = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(dialogView, 2131362965) ?: return@run 2131362965
                    val root = dialogView as NestedScrollView
                    val multiBinding = MultiStateBinding(root, button, progressBar, textViewCancel, textViewMessage, textViewSubtitle)
                    // The holder exists before the dialog so that the cancel and action listeners,
                    // created first, can reach the dialog once it is stored; until then it holds
                    // null.
                    val dialogHolder = Ref.ObjectRef<Dialog?>()
                    val requireContext = requireContext()
                    val dialogBuilder = com.google.android.material.dialog.MaterialAlertDialogBuilder(requireContext, 2132017911)
                    // Both listeners wrap the same holder and differ only in kind.
                    textViewCancel.setOnClickListener(DialogDismissListener(dialogHolder, 3))
                    button.setOnClickListener(DialogDismissListener(dialogHolder, 4))
                    // Runs whenever the dialog is dismissed, whichever path closes it, and
                    // receives this fragment.
                    dialogBuilder.setOnDismissListener(SourcesDismissListener(this))
                    dialogBuilder.setView(root)
                    // Built only after the content view and dismiss listener are set on the
                    // builder.
                    val alertDialog = dialogBuilder.create()
                    dialogHolder.element = alertDialog
                    alertDialog.show()
                    // Observed with the fragment as owner, not the view lifecycle, so it outlives
                    // the view; UpdateStateObserver unregisters itself once an update is found.
                    getViewModel().syncTrigger.observe(this, UpdateStateObserver(multiBinding, this, dialogHolder))
                    return
                }
                throw NullPointerException("Missing required view with ID: " + dialogView.resources.getResourceName(missingId))
            }
            // The logout itself runs only inside the lambda passed here: launchIn runs a
            // LogoutCoroutine for the same view model on Dispatchers.Default.
            R.id.button_signout -> {
                com.bumptech.glide.d_2.c0(
                    requireActivity(),
                    getString(2131952123),
                    2131951976,
                    0,
                    null,
                    {
                        val viewModel = getViewModel()
                        viewModel.launchIn(kotlinx.coroutines.Dispatchers.Default, LogoutCoroutine(viewModel))
                    },
                    28
                )
            }
            // Both remaining buttons pass a fixed Uri and the fragment's context to the same
            // helper that the bug-report click uses.
            R.id.button_google_play_1 -> com.bumptech.glide.g_2.C0(requireContext(), Uri.parse("https://contact.example/contact-us/"))
            R.id.button_4pda_account -> com.bumptech.glide.g_2.C0(requireContext(), Uri.parse("https://4pda.to/forum/index.php?showuser=1000000"))
        }
    }
}
