/*
 * Shows the reader settings bottom sheet and keeps its controls in step with stored preferences.
 * createBinding inflates the layout and resolves each required child by id, failing with that id's
 * resource name if one is absent. onViewInflated then fills the controls from AppPreferences and
 * attaches listeners that write each change back. The preferences come from the activity-scoped
 * ReaderViewModel2, so the reader and this sheet share one store.
 */
package app.reader.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelLazy
import app.core2.AppPreferences
import app.reader2.ReaderViewModel2
import app.reader2.TapMode
import app.ui.binding.ReaderSettingsBinding
import np.NPFog
import ru.zenvavo.ui.widgets.ButtonToggleGroup
import ru.zenvavo.ui.widgets.LibSwitch
import ui.base.BaseBottomSheetFragment

/**
 * Bottom sheet with the reader settings.
 */

class ReaderSettingsFragment3 :
  BaseBottomSheetFragment<ReaderSettingsBinding>() {

    /**
     * Scoped to the activity's ViewModelStore, so this sheet shares the reader's ReaderViewModel2
     * instance instead of creating its own.
     */
    val viewModel: ReaderViewModel2 by ViewModelLazy(
        ReaderViewModel2::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory },
        { requireActivity().defaultViewModelCreationExtras },
    )

    init {
        // setStyle only takes effect before the dialog is created, which is why it runs in the
        // constructor.
        setStyle(STYLE_NORMAL, 2132017905)
    }

    /**
     * Each access goes through viewModel, so the first use needs an attached activity;
     * requireActivity throws otherwise.
     */
    val prefs: AppPreferences
    get() = viewModel.flowPreferences

    override val isWrapHeight: Boolean
        get() = true

    override val collapsedState: Int =
        3

    override val isFitToContents: Boolean =
        true

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): ReaderSettingsBinding {
        // Passing false makes inflate return the layout's own root rather than container, which
        // the NestedScrollView cast below relies on.
        val rootView = inflater.inflate(
            NPFog.d(2071641877),
            container,
            false,
        )
        // Id of the view being looked up; reported when it is missing.
        var missingId = 2131361938
        // Each missingId assignment comes before its lookup. When a lookup returns null and the
        // block exits early, the exception below names exactly the view that was absent.
        run {
            val viewGroup1 =
                androidx.viewbinding.ViewBindings.findChildViewById<ButtonToggleGroup>(rootView, 2131361938) ?: return@run

            missingId = 2131362412
            val constraintLayout =
                androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(rootView, 2131362412) ?: return@run

            missingId = 2131362427
            val viewGroup3 =
                androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(rootView, 2131362427) ?: return@run

            missingId = 2131362443
            val viewGroup4 =
                androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(rootView, 2131362443) ?: return@run

            missingId = 2131362462
            val viewGroup5 =
                androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(rootView, 2131362462) ?: return@run

            missingId = 2131362809
            val switch1 =
                androidx.viewbinding.ViewBindings.findChildViewById<LibSwitch>(rootView, 2131362809) ?: return@run

            missingId = 2131362813
            val view7 =
                androidx.viewbinding.ViewBindings.findChildViewById<LibSwitch>(rootView, 2131362813) ?: return@run

            missingId = 2131362815
            val view8 =
                androidx.viewbinding.ViewBindings.findChildViewById<LibSwitch>(rootView, 2131362815) ?: return@run

            missingId = 2131362848
            // These two TextViews are not passed to the binding, but the layout must still contain
            // them or creation fails.
            androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, 2131362848) ?: return@run

            missingId = 2131362967
            androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, 2131362967) ?: return@run

            // The layout root must be a NestedScrollView. The arguments are positional, so their
            // order must match ReaderSettingsBinding's constructor.
            return ReaderSettingsBinding(
                rootView as NestedScrollView,
                viewGroup1,
                constraintLayout,
                viewGroup3,
                viewGroup4,
                viewGroup5,
                switch1,
                view7,
                view8)
        }
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) {
        // The binding must already be set when this runs; the base's binding throws if it is null.
        val binding = this.binding
        binding.run {

            tips.setOnClickListener {
                val helpDialog = TipsHelp()
                helpDialog.show(requireActivity().getSupportFragmentManager(),
                    "TipsHelp")
            }

            // Button positions are tied to TapMode ordinals here and in the listener below, so
            // reordering TapMode or the buttons changes which mode a button stores.
            rbDisplayMode.checkedButton = (
                (prefs.readerSwitchMode.get() as TapMode).ordinal)


            // Initial states are set before the change listeners are attached, so these calls do
            // not write back; each key defaults to false when unset.
            smoothScroll.setChecked(
                prefs.preferenceStore.getBoolean(
                    "reader_pager_smooth_scroll", false)
                    .get() as Boolean
            )

            swIntelligentPageTurning.setChecked(
                prefs.preferenceStore.getBoolean(
                    "reader_off_page_turning", false)
                    .get() as Boolean
            )


            swVolumeButtonsSwitchPage.setChecked(
                prefs.preferenceStore.getBoolean(
                    "reader_volume_buttons", false)
                    .get() as Boolean
            )

            // checkedId indexes TapMode.values() directly; an id outside its range throws
            // ArrayIndexOutOfBoundsException.
            rbDisplayMode.setOnCheckedListener { checkedId: Int ->
                prefs.readerSwitchMode.set(TapMode.values()[checkedId])
            }

            // Clicking a settings row toggles its switch.
            tvTitle.setOnClickListener {
                // toggle() fires the checked-change listener set below, so the preference is saved
                // there too.
                swIntelligentPageTurning.toggle()
            }

            handle.setOnClickListener {
                smoothScroll.toggle()
            }

            header2.setOnClickListener {
                swVolumeButtonsSwitchPage.toggle()
            }

            // Uses the same key as the initial read; changing one without the other splits the
            // stored value.
            swIntelligentPageTurning.setOnCheckedChangeListener { _, checked ->
                prefs.preferenceStore.getBoolean(
                    "reader_off_page_turning", false)
                    .set(checked)
            }

            smoothScroll.setOnCheckedChangeListener { _, checked ->
                prefs.preferenceStore.getBoolean(
                    "reader_pager_smooth_scroll", false)
                    .set(checked)
            }

            swVolumeButtonsSwitchPage.setOnCheckedChangeListener { _, checked ->
                prefs.preferenceStore.getBoolean(
                    "reader_volume_buttons", false)
                    .set(checked)
            }
        }
    }
}
