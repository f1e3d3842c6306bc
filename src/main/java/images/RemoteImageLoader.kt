package images

/** Loads images by URL for rendered content; the callback receives the image or the failure. */
interface RemoteImageLoader {
    fun loadImage(imageUrl: String, callback: ImageLoadCallback): ImageLoadHandle

    fun loadImage(imageUrl: String, callback: ImageLoadCallback, timeoutMs: Int): ImageLoadHandle

    fun loadImageBytes(imageUrl: String, callback: ImageLoadCallback): ImageLoadHandle

    fun loadImageBytes(imageUrl: String, callback: ImageLoadCallback, timeoutMs: Int): ImageLoadHandle

    fun hasSvgSupport(): Boolean
}
