/*
 * Receives a Glide bitmap for an image tag and decides how it reaches the renderer's text. If the
 * view has no text yet, insertion waits for the next text change through ImageInsertWatcher;
 * otherwise it is posted to the view's message queue.
 */
package app.html

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.html.spans.HtmlRenderer
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ImageTarget(
    private val owner: LinkImageTagHandler,
    private val spanner: HtmlRenderer,
    private val start: Int
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val drawable = BitmapDrawable(owner.context.getResources(), resource)
        // ImageSpan draws using the drawable's bounds, so they are set to the bitmap's pixel size.
        drawable.setBounds(0, 0, resource.width, resource.height)
        val view = spanner.view!!
        val text = view.text
        val g = start
        // A null text means there is nothing yet to insert into, so the watcher waits for the
        // first change.
        if (text == null) {
            view.addTextChangedListener(ImageInsertWatcher(owner, g, drawable, spanner))
        } else {
            view.post(ImageInsertTask(owner, spanner, g, drawable, 0))
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
