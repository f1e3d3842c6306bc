package callbacks

import app.reader.settings.ReaderSettingsFragment2
import app.reader2.ReadingDirection
import app.ui.binding.ReaderSettingsFragmentBinding

/**
 * A toggle group's pick, by [kind]: 18 is the reader settings sheet's reading mode (the
 * [owner]'s layoutFit, its buttons in ReadingDirection's order), kept in "reader_mode" and shown
 * on the sheet's [binding] at once.
 */
class ToggleGroupCallback(private val owner: Any, private val kind: Int, private val binding: Any?) : (Int) -> Unit {

    override fun invoke(checked: Int) {
        when (kind) {
            18 -> {
                val mode = ReadingDirection.values()[checked]
                (owner as ReaderSettingsFragment2).viewModel.flowPreferences.readerMode.set(mode)
                ReaderSettingsFragment2.bindReadingMode(binding as ReaderSettingsFragmentBinding, mode)
            }
            else -> throw AssertionError(kind)
        }
    }
}
