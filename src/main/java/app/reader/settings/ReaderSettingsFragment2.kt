/*
 * A bottom sheet that shows reader settings held in the activity's ReaderViewModel2 and its
 * preference store. onViewCreated loads each stored value into its control and sets visibility for
 * the stored reading direction. It picks light or dark icons from the status bar appearance, and
 * only then attaches listeners. Two collectors tied to the view lifecycle keep the image-source
 * toggle in step with network state and the tap hint in step with the tap mode preference.
 * updateLocalToggle and updateHintText read the store again on each call, so both the collectors
 * and the initial setup can call them.
 */
package app.reader.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.google.android.material.button.MaterialButton
import app.reader2.ImageServer
import app.reader2.ReadingDirection
import app.reader2.ReaderViewModel2
import app.reader2.TapMode
import app.ui.binding.ReaderSettingsFragmentBinding
import callbacks.ToggleGroupCallback
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ui.base.BaseBottomSheetFragment

class ReaderSettingsFragment2 : BaseBottomSheetFragment<ReaderSettingsFragmentBinding>() {

    /**
     * Scoped to the host activity, so this sheet shares one ReaderViewModel2 instance with the
     * activity and its other fragments.
     */
    val viewModel: ReaderViewModel2 by activityViewModels()

    init {
        setStyle(STYLE_NORMAL, 2132017905)
    }

    /**
     * Fixed values for sheet properties that the base class declares.
     */
    override val isFitToContents: Boolean
        get() = true

    override val collapsedState: Int
        get() = 3

    override val isWrapHeight: Boolean
        get() = true

    /**
     * attachToParent is false because the inflater must not add a fragment's view to the
     * container.
     */
    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ) = ReaderSettingsFragmentBinding.inflate(inflater, container, false)

    override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) {
        // Collected only while the view lifecycle is at least CREATED, so collection stops once
        // the view is destroyed; each state refreshes the source toggle with its isConnected flag.
        val onlineFlow = viewModel.appManager.networkState.asStateFlow()
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                onlineFlow.collect { updateLocalToggle(it.isConnected) }
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        val binding = this.binding
        binding.layoutMoreSettings.setOnClickListener(SheetOpenClickListener(this, 0))
        val mode = viewModel.flowPreferences.readerMode.get()
        // Position of the stored ReadingDirection among the enum constants, which the fit group
        // takes as its checked index; the second constant gives 1.
        val modeIndex = ReadingDirection.values().indexOf(viewModel.flowPreferences.readerMode.get())
        val fitGroup = binding.layoutFit
        fitGroup.checkedButton = modeIndex
        val themeGroup = binding.buttonToggleGroupTheme
        // Defaults when nothing is stored: theme 2, fit 0, container width 100, gap 0, and both
        // switches on.
        themeGroup.checkedButton = viewModel.flowPreferences.preferenceStore.getInt("reader_theme", 2).get()
        val fitToggle = binding.buttonToggleGroupFit
        fitToggle.checkedButton = viewModel.flowPreferences.preferenceStore.getInt("reader_fit_image", 0).get()
        val widthSlider = binding.sliderWidth
        widthSlider.value = viewModel.flowPreferences.preferenceStore.getInt("reader_container_width", 100).get().toFloat()
        val gapSlider = binding.sliderGap
        // The range is widened before the value is set, so a stored gap of up to 20 lies inside
        // the slider range.
        gapSlider.valueTo = 20.0f
        gapSlider.value = viewModel.flowPreferences.preferenceStore.getInt("reader_gap_between_pages", 0).get().toFloat()
        // The label reads the gap again and adds a px suffix, so a stored 8 shows the label string
        // followed by 8px.
        binding.textViewGap.text = getString(2131952024) + " " +
            viewModel.flowPreferences.preferenceStore.getInt("reader_gap_between_pages", 0).get() + "px"
        val doubleTapZoomSwitch = binding.switchDoubleTapZoom
        doubleTapZoomSwitch.isChecked = viewModel.flowPreferences.preferenceStore.getBoolean("reader_double_tap_zoom", true).get()
        val hidePageNumberSwitch = binding.switchHidePageNumber
        hidePageNumberSwitch.isChecked = viewModel.flowPreferences.preferenceStore.getBoolean("reader_hide_page_number", true).get()

        // Refresh the tap hint whenever the tap mode preference changes
        val tapModePreference = viewModel.flowPreferences.readerSwitchMode
        val owner = viewLifecycleOwner
        // Seeded with the current mode so the collector refreshes the hint only when an emission
        // differs from the last value seen; the initial hint is set by a direct call below.
        var lastTapMode = tapModePreference.get()
        val tapModeFlow = tapModePreference.asFlow()
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                tapModeFlow.collect { tapMode ->
                    if (tapMode != lastTapMode) {
                        lastTapMode = tapMode
                        updateHintText()
                    }
                }
            }
        }

        val window = requireActivity().window
        // A light status bar appearance implies a light theme, so dark means its absence; this
        // picks one icon of each pair below.
        val isDarkTheme = !WindowCompat.getInsetsController(window, requireActivity().window.decorView)
            .isAppearanceLightStatusBars
        bindReadingMode(binding, mode)
        // Sets the toggle from a direct connectivity check, so it is correct before the network
        // collector first emits.
        updateLocalToggle(viewModel.appManager.isConnected())
        updateHintText()
        setButtonIcon(binding.buttonLtr, if (isDarkTheme) 2131230880 else 2131230879)
        setButtonIcon(binding.buttonRtl, if (isDarkTheme) 2131230882 else 2131230881)
        setButtonIcon(binding.buttonWebtoon, if (isDarkTheme) 2131230884 else 2131230883)
        binding.layoutTurning.setOnClickListener(SheetOpenClickListener(this, 1))
        binding.textViewTapHint.setOnClickListener(SheetOpenClickListener(this, 2))
        binding.layoutHidePageNumber.setOnClickListener(ForwardClickListener(binding, 0))
        binding.layoutDoubleTapZoom.setOnClickListener(ForwardClickListener(binding, 1))
        // Listeners are attached only after every control holds its stored value, so the
        // assignments above do not reach them.
        hidePageNumberSwitch.setOnCheckedChangeListener(PrefToggleListener(this, 0))
        doubleTapZoomSwitch.setOnCheckedChangeListener(PrefToggleListener(this, 1))
        fitGroup.setOnCheckedListener(ToggleGroupCallback(this, 18, binding))
        binding.buttonToggleGroupLocal.setOnCheckedListener(ReaderSettingsChangeHandler(this, 0))
        themeGroup.setOnCheckedListener(ReaderSettingsChangeHandler(this, 1))
        fitToggle.setOnCheckedListener(ReaderSettingsChangeHandler(this, 2))
        widthSlider.addOnChangeListener(ContainerWidthListener(this))
        gapSlider.addOnChangeListener(GapSliderListener(this, binding))
    }

    fun updateLocalToggle(isOnline: Boolean) {
        val binding = this.binding
        val chapter = viewModel.currentChapter
        // A missing chapter counts as having no local copy, which hides the local button.
        val shouldShowLocalButton = chapter?.hasLocalPath() ?: false
        binding.toggleButtonLocal.visibility = if (shouldShowLocalButton) View.VISIBLE else View.GONE
        val canExpand = isOnline && !viewModel.isLocal

        val toggleGroup = binding.buttonToggleGroupLocal
        toggleGroup.isEnabled = canExpand

        // Without the local button the whole group fades when offline; with it, only the first
        // three children fade, so the local button stays opaque.
        if (!shouldShowLocalButton) {
            toggleGroup.alpha = if (isOnline) 1.0f else 0.5f
        } else {
            for (i in 0 until toggleGroup.childCount) {
                val child = toggleGroup.getChildAt(i)
                if (i < 3) {
                    child.alpha = if (isOnline && !viewModel.isLocal) 1.0f else 0.5f
                }
            }
        }

        // Local, at index 3, is chosen when its button is shown and the use-local preference
        // (default true) is set, the chapter is local, or the device is offline. Otherwise the
        // stored ImageServer's enum position is used, 0 for the first constant.
        val selectedSourceIndex = if (shouldShowLocalButton &&
            (viewModel.flowPreferences.preferenceStore.getBoolean("reader_use_local", true).get() ||
                viewModel.isLocal || !isOnline)) {
            3
        } else {
            ImageServer.values().indexOf(viewModel.flowPreferences.readerServer.get())
        }
        binding.buttonToggleGroupLocal.checkedButton = selectedSourceIndex
    }

    fun setButtonIcon(button: MaterialButton, drawableRes: Int) {
        // create returns null if the resource cannot be loaded, and then the button keeps its
        // current icon.
        val drawable = AnimatedVectorDrawableCompat.create(requireContext(), drawableRes)
        if (drawable != null) {
            // The callback is registered before start, so it is in place for the first run.
            drawable.registerAnimationCallback(ReaderSettingsFragment2AnimationCallback(button, drawable, 0))
            button.icon = drawable
            drawable.start()
        }
    }

    fun updateHintText() {
        val vm = viewModel
        val binding = this.binding
        // Reads the preference again instead of taking the collected value, so the direct call and
        // the collector both show the stored mode.
        val tapMode = vm.flowPreferences.readerSwitchMode.get()
        // Only CLICK_ZONES has its own hint. Every other tap mode shares one text.
        val resId: Int = when (tapMode) {
            TapMode.CLICK_ZONES -> 2131951738
            else -> 2131951794
        }

        binding.textViewTapHint.text = getString(resId)
    }

    companion object {

        // Page-only controls are hidden in webtoon mode, the gap control is shown only there
        fun bindReadingMode(
            binding: ReaderSettingsFragmentBinding,
            mode: ReadingDirection,
        ) {
            // isWebtoon is true for every direction except WEBTOON, and the visibility below
            // follows that value.
            val isWebtoon = mode != ReadingDirection.WEBTOON
            val visibility = if (isWebtoon) View.VISIBLE else View.GONE
            binding.layoutTurning.visibility = visibility
            binding.textViewFit.visibility = visibility
            binding.buttonToggleGroupFit.visibility = visibility
            binding.layoutGap.visibility = if (isWebtoon) View.GONE else View.VISIBLE
        }
    }
}
