/*
 * Shows a bottom sheet that opens expanded and wraps its content height, and it shares
 * MainViewModel with the host activity. createBinding inflates the layout and checks each required
 * child view in a fixed order before it builds ProfileEditBinding. onViewInflated then uses that
 * binding: it restores the beta switch from the beta_versions preference and attaches the click
 * listeners, the check-change listener and a syncTrigger observer.
 */
package app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import app.insets.LiveDataObserver
import app.insets.ClickDispatcher
import app.main.MainViewModel
import app.ui.binding.ProfileEditBinding
import callbacks.SerialProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.progressindicator.CircularProgressIndicator
import listeners.CheckedChangeListener
import np.NPFog
import ru.zenvavo.ui.widgets.LibSwitch
import ui.base.BaseBottomSheetFragment

class ProfileEditFragment : BaseBottomSheetFragment<ProfileEditBinding>() {
    /**
     * activityViewModels gives the activity's instance, so preferences and syncTrigger here are
     * the same objects the activity's other fragments use.
     */
    val viewModel: MainViewModel by activityViewModels()

    init {
        // The style is set in init so it is in place before the dialog is created.
        setStyle(STYLE_NORMAL, 2132017905)
    }

    override val isFitToContents = true
    override val isWrapHeight = true
    override val collapsedState = BottomSheetBehavior.STATE_EXPANDED

    // Binds the required child views and fails with the missing view's resource name.
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ProfileEditBinding {
        val view = inflater.inflate(NPFog.d(2071641900), container, false)
        // id is moved to each view's ID just before that view is looked up, so when any lookup
        // fails the nested checks fall through with id still naming the missing view, and the
        // exception reports its resource name.
        var id = 2131362412
        val layout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362412)
        if (layout != null) {
            id = 2131362472
            // This LinearLayout and the two TextViews below are only checked for presence and are
            // not passed to ProfileEditBinding.
            if (androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362472) != null) {
                id = 2131362512
                val constraintLayout = androidx.viewbinding.ViewBindings.findChildViewById<ConstraintLayout>(view, 2131362512)
                if (constraintLayout != null) {
                    id = 2131362672
                    val progressIndicator =
                        androidx.viewbinding.ViewBindings.findChildViewById<CircularProgressIndicator>(view, 2131362672)
                    if (progressIndicator != null) {
                        id = 2131362801
                        val betaSwitch = androidx.viewbinding.ViewBindings.findChildViewById<LibSwitch>(view, 2131362801)
                        if (betaSwitch != null) {
                            id = 2131362848
                            if (androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362848) != null) {
                                id = 2131362855
                                if (androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362855) != null) {
                                    // The inflated root must be a NestedScrollView, or this cast
                                    // throws ClassCastException.
                                    return ProfileEditBinding(
                                        view as NestedScrollView,
                                        layout,
                                        constraintLayout,
                                        progressIndicator,
                                        betaSwitch
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        // binding must already be set by createBinding, or the !! throws.
        val binding = this.binding!!
        binding.layout.setOnClickListener(ClickDispatcher(26, this))
        // The preference reads false when it was never written, so the switch then starts
        // unchecked.
        val betaTest = viewModel.preferences.preferenceStore.getBoolean("beta_versions", false).get()
        // The switch is set before its listener is attached below, so restoring the saved value
        // does not fire the CheckedChangeListener.
        binding.betaSwitch.isChecked = betaTest
        // Observing with viewLifecycleOwner ties the observer to the view: it is removed when the
        // view is destroyed and gets updates only while the view is at least STARTED.
        viewModel.syncTrigger.observe(viewLifecycleOwner, LiveDataObserver(4, SerialProvider(29, binding)))
        binding.constraintLayout.setOnClickListener(ClickDispatcher(27, binding))
        binding.betaSwitch.setOnCheckedChangeListener(CheckedChangeListener(4, this))
    }
}
