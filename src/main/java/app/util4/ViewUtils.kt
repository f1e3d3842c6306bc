/*
 * Stateless helpers for building and checking okhttp headers, checking indices and ranges, joining
 * byte buffers, resolving files, and building small progress, label and chip views. The two header
 * builders trim every name and value and pass each pair through checkHeaderName and
 * checkHeaderValue before calling Headers.headersOf. checkPositionIndex and checkRange build their
 * messages with formatIndexError. When a colour argument is null, the view builders fall back to
 * colours resolved from theme attributes.
 */
package app.util4

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.progressindicator.LinearProgressIndicator
import okhttp3.Headers
import app.helpers.AppUtils
import app.helpers.ThemeColors
import app.model2.ArrowsScrollListener
import app.runtime.capitalize
import app.manga.reader.BitmapSaveTask
import java.io.File
import java.util.ArrayDeque
import org.json.JSONObject
import np.NPFog

abstract class ViewUtils {
    companion object {
        /**
         * This is true when either dimension is positive, so a view that is 0 wide but 10 tall
         * still counts as sized.
         */
        @JvmStatic
        fun hasSize(view: View): Boolean =
            view.width > 0 || view.height > 0

        @JvmStatic
        fun isRtl(view: View): Boolean = view.layoutDirection == View.LAYOUT_DIRECTION_RTL

        /**
         * Names and values are trimmed before they are checked. An invalid character anywhere
         * makes the whole call throw IllegalArgumentException.
         */
        @JvmStatic
        fun toHeaders(headers: LinkedHashMap<String, String>): Headers {
            // The array holds name and value pairs. Each map entry fills two slots, so after the
            // loop no slot is left null.
            val namesAndValue = arrayOfNulls<String>(headers.size * 2)
            var i = 0
            for ((key, value) in headers) {
                val name = key.trim()
                val value = value.trim()
                checkHeaderName(name)
                checkHeaderValue(value, name)
                namesAndValue[i] = name
                namesAndValue[i + 1] = value
                i += 2
            }

            // The cast holds because the loop ran once per map entry and filled all headers.size *
            // 2 slots.
            @Suppress("UNCHECKED_CAST")
            return Headers.headersOf(*(namesAndValue as Array<String>))
        }

        /**
         * Arguments must alternate name, value, name, value. An odd count is rejected before
         * anything is trimmed.
         */
        @JvmStatic
        fun headersOf(vararg namesAndValues: String): Headers {
            require(namesAndValues.size % 2 == 0) { "Expected alternating header names and values" }
            // The array is cloned so that trimming does not change the caller's vararg array.
            @Suppress("UNCHECKED_CAST")
            val namesAndValues = namesAndValues.clone() as Array<String>
            for (i in namesAndValues.indices) {
                requireNotNull(namesAndValues[i]) { "Headers cannot be null" }
                namesAndValues[i] = namesAndValues[i].trim()
            }

            // Stepping by 2 from 0 visits each name index. The value sits right after it, so 4
            // arguments give pairs at 0 and 2.
            val n = namesAndValues.size - 1
            for (i in 0..n step 2) {
                val name = namesAndValues[i]
                val value = namesAndValues[i + 1]
                checkHeaderName(name)
                checkHeaderValue(value, name)
            }

            return Headers.headersOf(*namesAndValues)
        }

        /**
         * The comparison is case-sensitive, so "get" returns true.
         */
        @JvmStatic
        fun permitsRequestBody(method: String): Boolean = !(method == "GET" || method == "HEAD")

        /**
         * runInterruptible runs BitmapSaveTask(file, 5) on the IO dispatcher, and cancelling the
         * coroutine interrupts that blocking work. The result is cast to String.
         */
        @JvmStatic
        suspend fun readFileSuspend(file: File): String =
            kotlinx.coroutines.runInterruptible(kotlinx.coroutines.Dispatchers.IO, BitmapSaveTask(file, 5)) as String

        // Murmur3-style mixing of a hash code.
        @JvmStatic
        fun smear(hashCode: Int): Int = (hashCode * -0x3361d2af).rotateLeft(15) * 0x1b873593

        /**
         * If parent is null, the name is resolved on its own. The result of mkdirs is ignored, so
         * the returned File may still not exist.
         */
        @JvmStatic
        fun resolveDirectory(parent: File?, name: String, create: Boolean): File {
            val result = File(parent, name)
            if (!result.exists() && create) result.mkdirs()

            return result
        }

        @JvmStatic
        fun toIndentedString(obj: JSONObject): String = AppUtils.truncateJsonObject(obj, 1).toString()

        /**
         * ifReadable and ifWritable return the directory only when it exists and has the
         * permission, and null otherwise.
         */
        @JvmStatic
        fun ifReadable(dir: File): File? = if (dir.exists() && dir.canRead()) dir else null

        @JvmStatic
        fun ifWritable(dir: File): File? = if (dir.exists() && dir.canWrite()) dir else null

        /**
         * A negative index is checked before the size. Index -1 gives "index (-1) must not be
         * negative". A negative size throws IllegalArgumentException instead of returning. Every
         * other case is worded as index greater than size.
         */
        @JvmStatic
        fun formatIndexError(index: Int, size: Int, desc: String): String {
            return when {
                index < 0 -> String.format("%s (%s) must not be negative", desc, index)
                size < 0 -> "negative size: $size".also { throw IllegalArgumentException(it) }
                else -> String.format("%s (%s) must not be greater than size (%s)", desc, index, size)
            }
        }

        @JvmStatic
        fun checkIndex(index: Int, size: Int) {
            // The valid range is 0 to size - 1. With index 5 and size 5 the message is "index (5)
            // must be less than size (5)".
            if (index in 0 until size) return
            val message = if (index >= 0) {
                if (size < 0) throw IllegalArgumentException("negative size: $size")
                String.format("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                String.format("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        /**
         * Only characters from '!' to '~' are allowed, so spaces, tabs and non-ASCII characters
         * fail, and so does an empty name.
         */
        @JvmStatic
        fun checkHeaderName(name: String) {
            require(name.isNotEmpty()) { "name is empty" }
            for (i in name.indices) {
                val c = name[i]
                require(c in '!'..'~') {
                    okhttp3.internal.format("Unexpected char %#04x at %d in header name: %s", c.code, i, name)
                }
            }
        }

        /**
         * Unlike checkIndex, index == size passes, so for size 3 positions 0 to 3 are valid.
         */
        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(formatIndexError(index, size, "index"))
            }
        }

        /**
         * start == end passes as an empty range. Start is blamed first, then end. With start 3,
         * end 1 and size 5 the message is "end index (1) must not be less than start index (3)".
         */
        @JvmStatic
        fun checkRange(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    when {
                        start < 0 || start > size -> formatIndexError(start, size, "start index")
                        end < 0 || end > size -> formatIndexError(end, size, "end index")
                        else -> String.format(
                            "end index (%s) must not be less than start index (%s)",
                            end,
                            start
                        )
                    }
                )
            }
        }

        /**
         * A tab and the characters from ' ' to '~' are allowed, and an empty value passes. The
         * value is left out of the message when okhttp's isSensitiveHeader flags the name.
         */
        @JvmStatic
        fun checkHeaderValue(value: String, name: String) {
            for (i in value.indices) {
                val valueChar = value[i]
                require(valueChar == '\t' || valueChar in ' ' until '\u007f') {
                    okhttp3.internal.format("Unexpected char %#04x at %d in %s value", valueChar.code, i, name) +
                        (if (okhttp3.internal.isSensitiveHeader(name)) "" else ": $value")
                }
            }
        }

        /**
         * Buffers are removed from the deque as they are used. When the first buffer is exactly
         * size bytes it is returned without copying. Otherwise the remaining buffers must together
         * supply the shortfall, or removeFirst throws.
         */
        @JvmStatic
        fun joinBuffers(buffers: ArrayDeque<ByteArray>, size: Int): ByteArray {
            if (buffers.isEmpty()) return ByteArray(0)
            val firstBuffer = buffers.removeFirst()
            if (firstBuffer.size == size)
                return firstBuffer

            // pos counts the bytes still missing. With buffers of 4 and 4 bytes and size 6, pos
            // starts at 2, and 2 bytes of the second buffer land at offset 4. A first buffer
            // longer than size gives a negative pos, so it is truncated by copyOf and the loop is
            // skipped.
            var pos = size - firstBuffer.size
            val result = firstBuffer.copyOf(size)
            while (pos > 0) {
                val nextBuffer = buffers.removeFirst()
                val bytesToCopy = minOf(pos, nextBuffer.size)
                System.arraycopy(nextBuffer, 0, result, size - pos, bytesToCopy)
                pos -= bytesToCopy
            }

            return result
        }

        /**
         * Walks the whole tree and sums the lengths of regular files. Directory entries add
         * nothing.
         */
        @JvmStatic
        fun computeDirectorySize(dir: File): Long =
            dir.walkTopDown().filter { it.isFile }.map { it.length() }.sum()

        /**
         * Walks up from the view through ancestors that are Views. It keeps the ones with no size
         * or with a pending layout request, and returns the highest one kept, or null. A laid-out
         * view in the middle does not stop the walk.
         */
        @JvmStatic
        fun findTopmostUnlaidView(view: View?): View? =
            generateSequence(view) { it.parent as? View }
                .filterNot { hasSize(it) && !it.isLayoutRequested }
                .lastOrNull()

        @JvmStatic
        fun loadDrawable(context: Context, resId: Int): Drawable? =
            AppCompatResources.getDrawable(context, resId)

        /**
         * In RTL the same children are visited in reverse. Start 2 and size 3 gives 4, 3, 2; in
         * LTR it gives 2, 3, 4.
         */
        @JvmStatic
        fun getChildRange(parent: View, start: Int, size: Int): IntProgression =
            if (isRtl(parent)) {
                (start + size - 1) downTo start
            } else {
                start until start + size
            }

        /**
         * From API 34 the typed getter is used. Below that, the untyped value is returned only if
         * it is an instance of clazz, otherwise null.
         */
        @JvmStatic
        fun getParcelableCompat(bundle: Bundle, key: String, clazz: Class<*>): Any? =
            when {
                Build.VERSION.SDK_INT >= 34 -> bundle.getParcelable(key, clazz)
                else -> bundle.getParcelable<Parcelable>(key).takeIf { clazz.isInstance(it) }
            }

        /**
         * When color is null, the indicator colour comes from a theme attribute. Progress is set
         * with animation.
         */
        @JvmStatic
        fun createProgressLayout(context: Context, progress: Int, color: Int?): FrameLayout =
            FrameLayout(context)
                .apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.support.v4.media.session.a_2.u(24)
                    )
                    val indicator = LinearProgressIndicator(context, null).apply {
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .apply {
                            gravity = Gravity.CENTER_VERTICAL
                            topMargin = android.support.v4.media.session.a_2.u(1)
                        }
                        setIndicatorColor(color ?: ThemeColors.resolveColor(this.context, 2130968907))
                        setTrackColor(ThemeColors.resolveColor(this.context, 2130968861))
                        trackThickness = android.support.v4.media.session.a_2.u(6)
                        // Half the thickness makes the track ends fully round; a thickness of 12
                        // gives a radius of 6.
                        trackCornerRadius = trackThickness / 2
                        setProgressCompat(progress, true)
                    }
                    addView(indicator)
                }

        /**
         * The height uses the same a_2.u(24) value as createProgressLayout. When color is null,
         * the text keeps its default colour.
         */
        @JvmStatic
        fun createLabelView(context: Context, text: String, color: Int?): TextView =
            TextView(context)
                .apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.support.v4.media.session.a_2.u(24)
                    )
                    typeface = androidx.core.content.res.ResourcesCompat.getFont(this.context, 2131296265)
                    gravity = Gravity.CENTER_VERTICAL
                    textSize = 13f
                    setText(text)
                    color?.let { setTextColor(it) }
                }

        /**
         * Keeps at most the first three separator-split segments. "/a/b/c/d" splits into "", "a",
         * "b", "c", "d" and gives "/a/b".
         */
        @JvmStatic
        fun takePathPrefix(path: String): String =
            StringBuilder().apply {
                path.split(File.separator).forEachIndexed { index, segment ->
                    if (index > 2) return@apply
                    if (index > 0) append(File.separator)
                    append(segment)
                }
            }.toString()

        /**
         * The coordinates are absolute screen positions, not positions relative to the parent.
         */
        @JvmStatic
        fun getScreenPosition(view: View): Point =
            IntArray(2)
                .let {
                    view.getLocationOnScreen(it)
                    Point(it[0], it[1])
                }

        /**
         * The chip is inflated with attachToRoot false. parent only supplies layout params, so the
         * caller must add the chip itself.
         */
        fun createChip(
            context: Context,
            text: String,
            parent: ChipGroup,
            color: Int?,
            strokeColor: Int?,
            listener: View.OnClickListener
        ): Chip =
            (LayoutInflater.from(context).inflate(NPFog.d(2071641830), parent, false) as Chip)
                .apply {
                    setText(text.capitalize())
                    color?.let { setTextColor(it) }
                    (color?.let { ColorStateList.valueOf(it).withAlpha(20) }
                        ?: ColorStateList.valueOf(ThemeColors.resolveColor(this.context, 2130968861)).withAlpha(9))
                        .let { setChipBackgroundColor(it) }
                    chipStrokeWidth = android.support.v4.media.session.a_2.s(1.0f)
                    setChipStrokeColor(
                        ColorStateList.valueOf(strokeColor ?: ThemeColors.resolveColor(this.context, 2130969066))
                    )
                    setOnClickListener(listener)
                    // The chip is not checkable, so a tap only calls the listener.
                    isCheckable = false
                }

        /**
         * ArrowsScrollListener receives true, then buttonRight, then buttonLeft, which is the
         * reverse of this method's parameter order.
         */
        fun createButtonPair(buttonLeft: View, buttonRight: View): ArrowsScrollListener =
            ArrowsScrollListener(true, buttonRight, buttonLeft)

    }

    /**
     * Subclasses implement these four; nothing in the companion calls them.
     */
    abstract fun getSelector(): AppUtils
    abstract fun canSelect(itemIndex: Int): Boolean
    abstract fun getItemCount(): Int
    abstract fun matchesItem(item: Any): Boolean
}
