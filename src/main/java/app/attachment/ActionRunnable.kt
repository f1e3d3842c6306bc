/*
 * Runs one of two deferred actions chosen by action: 0 launches the image picker over external
 * images, and any other value resets the drag helper's span index cache.
 */
package app.attachment

import android.content.Intent
import android.provider.MediaStore

class ActionRunnable(
    private val owner: CollectionEditFragment,
    private val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val intent =
                    Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                intent.type = "image/*"
                owner.imagePicker.launch(intent)
            }
            else -> {
                owner.dragHelper.resetSpanIndexCache()
            }
        }
    }
}
