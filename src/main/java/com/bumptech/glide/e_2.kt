package com.bumptech.glide

import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import java.io.InputStream

/** The app's own image helpers, which the build the sources come from merged under this short name. */
@Suppress("ClassName")
object e_2 {

    /** The image in [input] by its header (Glide's header parser), which it closes; one that no known type matches throws. */
    @JvmStatic
    fun I(input: InputStream): ImageFile = input.use {
        ImageFile(
            when (DefaultImageHeaderParser().getType(it)) {
                ImageType.JPEG -> "jpg"
                ImageType.PNG, ImageType.PNG_A -> "png"
                ImageType.GIF -> "gif"
                ImageType.WEBP, ImageType.WEBP_A, ImageType.ANIMATED_WEBP -> "webp"
                else -> throw IllegalArgumentException("Not an image")
            }
        )
    }

    /** An image file's type, by the [extension] its name takes. */
    class ImageFile(val extension: String)
}
