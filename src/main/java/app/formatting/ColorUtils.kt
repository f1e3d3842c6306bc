package app.formatting

import java.util.Locale

/**
 * Short counts for labels: 950 stays "950", 1200 gives "1.2K", 3400000 gives "3.4M"; a whole
 * number drops its ".0" (2000 gives "2K").
 */
object ColorUtils {
    fun formatCount(count: Int): String = when {
        count >= 1_000_000 -> short(count / 1_000_000f) + "M"
        count >= 1_000 -> short(count / 1_000f).let { if (it == "1000") "1M" else it + "K" }
        else -> count.toString()
    }

    private fun short(value: Float): String =
        String.format(Locale.US, "%.1f", value).removeSuffix(".0")
}
