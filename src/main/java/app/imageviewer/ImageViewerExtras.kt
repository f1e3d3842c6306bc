/*
 * Yields one value for ImageViewerActivity, chosen by the flags code. Codes 0 and 2 read an extra
 * from the launching intent, and any other code except 1 reads the URL list. Code 1 instead runs
 * the activity's visibility animation and returns Unit. The result is untyped, so each caller must
 * cast it to the type its code produces.
 */
package app.imageviewer

import android.os.Build
import androidx.core.content.IntentCompat
import java.io.Serializable
import ru.zenvavo.ui.preview.image.ImageViewerActivity

class ImageViewerExtras(
    private val activity: ImageViewerActivity,
    private val flags: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        // A missing extra falls back to its default, false for code 0 and 0 for code 2; any code
        // outside 0 to 2 reads the URL list.
        return when (flags) {
            0 -> activity.intent.getBooleanExtra("animateScale", false)
            1 -> {
                activity.animateVisibility(false, activity.animateOnOpen.value as Boolean)
                Unit
            }
            2 -> activity.intent.getIntExtra("initialPos", 0)
            else -> {
                val intent = activity.intent
                // From API 34 the typed IntentCompat lookup is used; older versions read the raw
                // extra and set it to null unless it is an ArrayList, which gives the same result.
                val serializable: Serializable?
                if (Build.VERSION.SDK_INT >= 34) {
                    serializable = IntentCompat.getSerializableExtra(intent, "urls", ArrayList::class.java)
                } else {
                    val type = ArrayList::class.java
                    var extra = intent.getSerializableExtra("urls")
                    if (!type.isInstance(extra)) {
                        extra = null
                    }
                    serializable = extra
                }
                // A missing or non-list extra is null at this point and the cast then throws; the
                // element type is not checked.
                serializable as ArrayList<String>
            }
        }
    }
}
