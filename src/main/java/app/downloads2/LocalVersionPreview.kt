/*
 * Sets the localVersion entry to 1 in the given media arguments.
 */
package app.downloads2

import app.comments4.MediaArgs

object LocalVersionPreview : Function1<MediaArgs, Unit> {
    override fun invoke(e: MediaArgs) {
        e.args.putInt("localVersion", 1)
    }
}
