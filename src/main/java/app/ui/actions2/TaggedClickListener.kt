package app.ui.actions2

import android.view.View
import app.editor.ImageFormatsView
import app.util2.CommonUtils

/**
 * type picks how target is cast, so a target of the wrong class for its type throws
 * ClassCastException on click.
 */
class TaggedClickListener(
    private val position: Int,
    private val type: Int,
    private val target: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            // Types 0 and 1 wait in TaggedClickListenerPending.kt: their targets are not in the build.
            else -> {
                val view = target as ImageFormatsView
                view.context.startActivity(
                    CommonUtils.createImageViewerIntent(
                        view.context,
                        view.imageFormats!!.map { it.getUrl() },
                        position,
                        false
                    )
                )
            }
        }
    }
}
