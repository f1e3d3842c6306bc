package app.helpers

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.TypedValue
import dimens.DimensionUtils

/** This many dp in pixels, by the display's density. */
val Int.dp: Int get() = DimensionUtils.dpToPx(this)

/** [dp] in pixels, by this context's display density. */
fun Context.dpToPx(dp: Int): Int = DimensionUtils.dpToPx(this, dp)

/** [sp] in pixels, with this context's font scale. */
fun Context.spToPx(sp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)

/** The size of the image at [uri] (outWidth, outHeight) without decoding its pixels; null when it can't be read. */
fun Context.decodeImageBounds(uri: Uri): BitmapFactory.Options? = runCatching {
    contentResolver.openInputStream(uri)?.use { stream ->
        BitmapFactory.Options().apply {
            inJustDecodeBounds = true
            BitmapFactory.decodeStream(stream, null, this)
        }
    }
}.getOrNull()

/** A url's last path segment as an image name: without a query or fragment part. */
fun String.toImageName(): String = substringBefore('?').substringBefore('#').substringAfterLast('/')
