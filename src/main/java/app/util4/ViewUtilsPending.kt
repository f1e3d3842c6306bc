// Moved out of ViewUtils.kt: members no compiled code calls that wait on classes outside the build (ValueListener, the transition snapshot helpers, WorkManager and DivKit internals), so this file stays out of the build.
package app.util4

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.room.RoomSQLiteQuery
import androidx.work.impl.WorkDatabase
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.ui.fragment.d_2
import fonts.FontWeight
import app.helpers.ThemeColors
import java.io.File
import java.io.IOException
import java.util.ArrayDeque
import listeners.AttachStateListener
import listeners.LayoutChangeListener
import np.NPFog
import app.reader2.ValueListener
import ru.zenvavo.R
import settings.FontWeightSetting
import snapshots.OverlayTransitionListener
import snapshots.SnapshotUpdater
import widgets.BitmapView

/**
 * Walks the view tree depth first and hands [callback] to each BitmapView it meets; a null
 * callback clears them, and other leaf views are skipped.
 */
fun ViewUtils.Companion.setImageChangeCallbackRecursively(view: View, callback: SnapshotUpdater?) {
    when (view) {
        is BitmapView -> view.setImageChangeCallback(callback)
        is ViewGroup -> view.children.forEach { setImageChangeCallbackRecursively(it, callback) }
    }
}

/**
 * When [from] is an ImageView already holding a bitmap, [to] gets that bitmap at once, with no
 * wait for layout.
 */
fun ViewUtils.Companion.copyDrawableWhenLaidOut(from: View, to: ImageView) {
    (from as? ImageView)?.drawable?.let { drawable ->
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            to.setImageBitmap(drawable.bitmap)
            return
        }
    }
    // Otherwise the copy runs as a SnapshotUpdater: right away when [from] has a size, else as a
    // layout change listener (LayoutChangeListener kind 1) that runs once [from] is laid out.
    val applyDrawable = SnapshotUpdater(from, to)
    when {
        hasSize(from) || hasSize(from) && !from.isLayoutRequested -> applyDrawable()
        else -> from.addOnLayoutChangeListener(LayoutChangeListener(1, applyDrawable))
    }
}

// Reads the stream into growing buffers and joins them at the end.
@Throws(IOException::class)
fun d_2.readBytes(): ByteArray {
    val buffers = ArrayDeque<ByteArray>(20)
    // Integer.highestOneBit(0) is 0, so maxOf picks 128 and the first buffer holds 128 bytes.
    var bufferSize = minOf(8192, maxOf(128, Integer.highestOneBit(0) * 2))
    var totalLen = 0
    // 2147483639 caps the total length, a little under Int.MAX_VALUE; each new buffer is clamped
    // so the total never passes it.
    while (totalLen < 2147483639) {
        val bufSize = minOf(bufferSize, 2147483639 - totalLen)
        val buf = ByteArray(bufSize)
        buffers.add(buf)
        var off = 0
        while (off < bufSize) {
            val read = read(buf, off, bufSize - off)
            // A read of -1 ends the input, so the buffers are joined with the count actually read,
            // which can be less than their summed sizes.
            if (read == -1) {
                return joinBuffers(buffers, totalLen)
            }
            off += read
            totalLen += read
        }
        // Sizes grow four times below 4096 and twice after, computed in Long so the product cannot
        // overflow: 128, 512, 2048, 8192, 16384.
        val nextSize = bufferSize.toLong() * (if (bufferSize < 4096) 4 else 2)
        bufferSize = when {
            nextSize > Int.MAX_VALUE -> Int.MAX_VALUE
            nextSize < Int.MIN_VALUE -> Int.MIN_VALUE
            else -> nextSize.toInt()
        }
    }
    // At the cap, one more readable byte means the data cannot fit in one array.
    if (read() != -1) {
        throw OutOfMemoryError("input is too large to fit in a byte array")
    }

    return joinBuffers(buffers, 2147483639)
}

/**
 * Maps by the setting's ordinal, not its name: 0 light, 1 medium, 2 regular, 3 bold; any other
 * ordinal throws.
 */
fun ViewUtils.Companion.toFontWeight(setting: FontWeightSetting): FontWeight = when (setting.ordinal) {
    0 -> FontWeight.LIGHT
    1 -> FontWeight.MEDIUM
    2 -> FontWeight.REGULAR
    3 -> FontWeight.BOLD
    else -> throw NoWhenBranchMatchedException()
}

fun ViewUtils.Companion.checkContentUriWorkerLimit(workDatabase: WorkDatabase, configuration: androidx.work.Configuration, continuation: androidx.work.impl.WorkContinuationImpl) {
    // Below API 24 the check is skipped entirely.
    if (Build.VERSION.SDK_INT < 24) return
    val topLevelWorkSpecs = mutableListOf(continuation)
    var enqueuingCount = 0
    // Walks the continuation and its parents with a stack, counting each work item whose
    // constraints have content URI triggers.
    while (topLevelWorkSpecs.isNotEmpty()) {
        val current = topLevelWorkSpecs.removeLast()
        val workSpecs = current.work
        enqueuingCount += workSpecs.count { it.workSpec.constraints.hasContentUriTriggers() }
        current.parents?.let { topLevelWorkSpecs.addAll(it) }
    }

    if (enqueuingCount == 0) return

    var enqueuedCount = 0
    val workSpecDao = workDatabase.v()
    // Counts the stored work specs with non-empty content_uri_triggers whose state code is not 2,
    // 3 or 5.
    val query = RoomSQLiteQuery.acquire("Select COUNT(*) FROM workspec WHERE LENGTH(content_uri_triggers)<>0 AND state NOT IN (2, 3, 5)", 0)
    val roomDatabase = workSpecDao.a
    roomDatabase.b()
    val cursor = androidx.room.util.query(roomDatabase, query, false)
    // The cursor and the query are released in finally, so a failed read still frees them.
    try {
        if (cursor.moveToFirst()) {
            enqueuedCount = cursor.getInt(0)
        }
    } finally {
        cursor.close()
        query.release()
    }

    val workersLimit = configuration.contentUriTriggerWorkersLimit
    // With a limit of 8, 6 already enqueued and 3 new, 9 exceeds 8 and the enqueue is refused;
    // reaching exactly the limit passes.
    if (enqueuedCount + enqueuingCount > workersLimit) {
        throw IllegalArgumentException(
            "Too many workers with contentUriTriggers are enqueued:\n" +
                "contentUriTrigger workers limit: $workersLimit;\n" +
                "already enqueued count: $enqueuedCount;\n" +
                "current enqueue operation count: $enqueuingCount.\n" +
                "To address this issue you can: \n" +
                "1. enqueue less workers or batch some of workers with content uri triggers together;\n" +
                "2. increase limit via Configuration.Builder.setContentUriTriggerWorkersLimit;\n" +
                "Please beware that workers with content uri triggers immediately occupy slots in JobScheduler so no updates to content uris are missed."
        )
    }
}

/**
 * A snapshot already stored under the transition_snapshot tag is returned as is, so repeated calls
 * for one view share one overlay image.
 */
fun ViewUtils.Companion.createTransitionSnapshot(view: View, sceneRoot: ViewGroup, transition: I0.r_2, position: IntArray): View {
    (view.getTag(R.id.transition_snapshot) as? View)?.let { return it }
    val snapshot = ImageView(view.context)
    snapshot.scaleType = ImageView.ScaleType.CENTER_CROP
    copyDrawableWhenLaidOut(view, snapshot)
    snapshot.measure(
        View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
    )
    snapshot.layout(0, 0, view.width, view.height)
    // [position] is read as screen coordinates and shifted into the scene root's frame: position
    // (300, 500) with the root at (0, 100) places the snapshot at (300, 400).
    val rootPosition = IntArray(2)
    sceneRoot.getLocationOnScreen(rootPosition)
    snapshot.offsetLeftAndRight(position[0] - rootPosition[0])
    snapshot.offsetTopAndBottom(position[1] - rootPosition[1])
    view.setTag(R.id.transition_snapshot, snapshot)
    val overlay = sceneRoot.overlay
    // The view is hidden while its snapshot stands in for it in the overlay.
    view.visibility = View.INVISIBLE
    overlay.add(snapshot)
    transition.a(OverlayTransitionListener(view, overlay, snapshot, 2))
    // Image changes of the view's BitmapViews go to the snapshot; an unattached snapshot clears
    // those callbacks at once, an attached one leaves it to AttachStateListener kind 1.
    setImageChangeCallbackRecursively(view, SnapshotUpdater(snapshot, view))
    if (!snapshot.isAttachedToWindow) {
        setImageChangeCallbackRecursively(view, null)
    } else {
        snapshot.addOnAttachStateChangeListener(AttachStateListener(snapshot, 1, view))
    }
    return snapshot
}

/**
 * Null whenever the result of E1() is not a ValueListener.
 */
fun ViewUtils.Companion.findNavigationHost(fragment: Fragment): ValueListener? =
    fragment.E1() as? ValueListener
