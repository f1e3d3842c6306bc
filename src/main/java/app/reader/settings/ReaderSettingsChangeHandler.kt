/*
 * A callback that takes an Int choice and routes it by kind. Kind 0 picks the image source, kind 1
 * the reader theme, and any other kind the image fit mode.
 */
package app.reader.settings

import app.reader2.ImageServer
import com.bumptech.glide.g_2
import ru.zenvavo.client.model.media.manga.Chapter

class ReaderSettingsChangeHandler(
    val owner: ReaderSettingsFragment2,
    val kind: Int
) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        when (kind) {
            0 -> {
                // Choice 3 only turns reader_use_local on. Other choices index
                // ImageServer.values() by ordinal, so 0 picks the first server and a value past
                // the enum's end throws. Local use is turned off only when the current chapter has
                // a local path.
                if (value == 3) {
                    owner.viewModel.flowPreferences.preferenceStore.getBoolean("reader_use_local", true).set(true)
                } else {
                    val chapter: Chapter? = owner.viewModel.currentChapter
                    if (chapter != null && chapter.hasLocalPath()) {
                        owner.viewModel.flowPreferences.preferenceStore.getBoolean("reader_use_local", true).set(false)
                    }
                    owner.viewModel.flowPreferences.readerServer.set(ImageServer.values()[value])
                }
            }
            1 -> {
                owner.viewModel.flowPreferences.preferenceStore.getInt("reader_theme", 2).set(value)
                // The theme is stored first. The sheet closes only when this call returns true for
                // the chosen value.
                if (g_2.B0(owner.requireActivity(), value)) {
                    owner.dismiss()
                }
            }
            else -> {
                owner.viewModel.flowPreferences.preferenceStore.getInt("reader_fit_image", 0).set(value)
            }
        }
    }
}
