package app.ban

import kotlin.jvm.internal.Lambda

import app.downloads.TabFragment

import com.google.android.material.button.MaterialButton
import android.support.v4.media.session.a_2
import app.bookmarks.folder.FolderPickerFragment
import app.media.util.MediaUtils
import ru.zenvavo.client.model.Toast

// kind selects the callback body; owner is the object that body acts on. Kinds 0-2, 4-8, 12-15, 17-28
// and the else branch wait in DispatchLambdaPending.kt until what they act on is in the build.
class DispatchLambda(
    @JvmField val kind: Int,
    @JvmField val owner: Any?
) : Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {

        when (kind) {

            3 -> {
                val toast = p1 as Toast
                val dialog = (owner as FolderPickerFragment).dialog
                val decorView = dialog?.window?.decorView
                decorView?.let {
                    MediaUtils.showToast(it.context, toast, a_2.s(12.0f))
                }

                return Unit
            }

            9 -> {
                val range = p1 as IntRange
                // Both ends of the range are inclusive. For example, 0..2 on "abcd" gives "abc".
                return (owner as CharSequence).substring(range)
            }

            10 -> {
                // The argument is only type-checked; the owner list is returned unchanged.
                p1 as List<*>
                return owner as List<*>
            }

            11 -> {
                if (!(p1 as Boolean)) {
                    val binding = (owner as TabFragment).binding
                    binding.swipeRefresh.isRefreshing = false
                }

                return Unit
            }

            16 -> {
                val b = p1 as Boolean
                val button = owner as MaterialButton
                // While the flag is true the button is dimmed to 40% opacity and cannot be
                // clicked.
                button.alpha = if (b) 0.4f else 1f
                button.isEnabled = !b

                return Unit
            }

            else -> throw IllegalStateException("kind $kind")
        }
    }

}
