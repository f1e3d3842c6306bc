package app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import api.SourceLookup
import app.core2.AppPreferences
import databinding.SheetSourcesBinding
import main.RestartEffect
import notice.NoticeBus
import ru.zenvavo.client.source.SourceType

/**
 * Switches the source from the main screen (a long press on the profile tab): the sources the user
 * has not hidden, the current one checked; confirming keeps the choice and starts the main screen
 * over on it.
 */
class SourcesBottomSheet : FragmentComponentBase<SheetSourcesBinding>() {

    lateinit var flowPreferences: AppPreferences

    override val isWrapHeight: Boolean = true

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): SheetSourcesBinding =
        SheetSourcesBinding.inflate(inflater, container, false)

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Adult sources are not offered, as on the setup screen.
        SourceType.values().filter { !it.adult && !flowPreferences.isSourceHidden(it.apiSlug) }.forEach { source ->
            val button = RadioButton(requireContext())
            button.text = source.label
            button.tag = source
            binding.radioSources.addView(button)
            button.isChecked = source == SourceLookup.defaultSource
        }
        binding.buttonConfirm.setOnClickListener(ClickDispatcher(0, this))
    }

    fun onConfirm() {
        val group = binding.radioSources
        val source = group.findViewById<RadioButton>(group.checkedRadioButtonId)?.tag as SourceType?
        if (source != null && source != SourceLookup.defaultSource) {
            flowPreferences.selectedSource().set(source.name)
            SourceLookup.defaultSource = source
            NoticeBus.effects.tryEmit(RestartEffect)
        }
        dismiss()
    }
}
