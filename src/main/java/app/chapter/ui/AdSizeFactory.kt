package app.chapter.ui

import android.content.Context
import com.yandex.mobile.ads.banner.BannerAdSize
import kotlin.math.roundToInt

/**
 * The chapter end row's banner size (ReaderChapterDelegates2, ReaderMenuLambda.kt): [width] in pixels, as dp; an
 * [inline] banner may grow to 40% of the screen's height, as the ad row's (AdDelegate), any other to a standard
 * banner's 50 dp.
 */
object AdSizeFactory {
    @JvmStatic
    fun create(width: Int, context: Context, inline: Boolean): BannerAdSize {
        val metrics = context.resources.displayMetrics
        val maxHeight = if (inline) (metrics.heightPixels / metrics.density * 0.4f).roundToInt() else 50
        return BannerAdSize.inlineSize(context, (width / metrics.density).roundToInt(), maxHeight)
    }
}
