/*
 * On click, opens the image viewer from the image's context with the url of each AttachmentState,
 * starting at startIndex.
 */
package app.ui.actions2

import android.view.View
import app.attachment2.AttachmentState
import app.util2.CommonUtils
import com.google.android.material.imageview.ShapeableImageView

class ImageClickListener(
    private val imageView: ShapeableImageView,
    private val formats: List<AttachmentState>,
    private val startIndex: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        imageView.context.startActivity(
            CommonUtils.createImageViewerIntent(
                imageView.context,
                formats.map { it.getUrl() },
                startIndex,
                false
            )
        )
    }
}
