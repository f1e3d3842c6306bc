package com.bumptech.glide

import android.content.Context
import app.chapters.EmptyMessage
import app.reader.progress.EpisodeDownload
import androidx.core.graphics.ColorUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter

/**
 * The app's own colour and dialog helpers, which the build the sources come from merged under
 * this short name. The `defaults` argument is the bit mask of the arguments left at their
 * defaults.
 */
@Suppress("ClassName")
object d_2 {

    /** [color] with its alpha set to [fraction] (0 to 1) of opaque. */
    @JvmStatic
    fun J(fraction: Float, color: Int): Int =
        ColorUtils.setAlphaComponent(color, (fraction.coerceIn(0f, 1f) * 255).toInt())

    /**
     * Asks to confirm [message]: the positive button reads [positiveText] and runs [onConfirm];
     * the negative one only closes. [theme] 0 keeps the context's dialog theme.
     */
    @JvmStatic
    @JvmOverloads
    fun c0(
        context: Context, message: CharSequence, positiveText: Int, theme: Int = 0,
        title: CharSequence? = null, onConfirm: () -> Any?,
    ) {
        MaterialAlertDialogBuilder(context, theme)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Shows [title] and [message] with a close button; [onDismiss] runs once it is gone. */
    @JvmStatic
    fun d0(context: Context, title: CharSequence, message: CharSequence, defaults: Int, onDismiss: () -> Unit) {
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { onDismiss() }
            .show()
    }

    @JvmStatic
    fun c0(
        context: Context, message: CharSequence, positiveText: Int, theme: Int,
        title: CharSequence?, onConfirm: () -> Any?, defaults: Int,
    ) = c0(context, message, positiveText, theme, title, onConfirm)

    /**
     * The title page's chapter rows: the chapters of [branch] (all of them without one, and a
     * chapter that names no branches in any), in the list's order or reversed when [descending];
     * [EmptyMessage] when none is left. [currentId] and [queued] are for the read and download
     * marks of the chapter list's rows, which are not written yet.
     */
    @JvmStatic
    fun g(
        chapters: List<Chapter>?, currentId: Long?, descending: Boolean,
        queued: List<EpisodeDownload>?, branch: Branch?,
    ): List<Any> {
        val rows = chapters.orEmpty().filter { chapter ->
            branch == null || chapter.branches.isNullOrEmpty() || chapter.branches!!.any { it.branchId == branch.branchId }
        }
        if (rows.isEmpty()) return listOf(EmptyMessage)
        return if (descending) rows.reversed() else rows
    }
}
