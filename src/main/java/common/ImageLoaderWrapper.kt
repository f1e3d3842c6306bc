package common

import images.ImageLoadCallback
import images.ImageLoadHandle
import images.RemoteImageLoader

/** The image loader that the app provided, which every load goes through. */
class ImageLoaderWrapper(private val loader: RemoteImageLoader) {
    fun loadImage(imageUrl: String, callback: ImageLoadCallback): ImageLoadHandle = loader.loadImage(imageUrl, callback)

    fun loadImageBytes(imageUrl: String, callback: ImageLoadCallback): ImageLoadHandle =
        loader.loadImageBytes(imageUrl, callback)
}
