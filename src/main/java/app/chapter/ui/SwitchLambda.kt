/*
 * Runs one small action, chosen by kind, on an untyped source. Each branch casts source to the
 * type it needs, so a mismatched source throws ClassCastException and an unknown kind throws
 * IllegalArgumentException. Results differ by branch: a value, an iterator, Unit, a Boolean or
 * null.
 */
package app.chapter.ui

import java.io.File
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModel
import ru.zenvavo.ui.reader.widgets.ScalingFrameLayout
import ru.zenvavo.ui.reader.widgets.ScalingRecyclerView

class SwitchLambda(val kind: Int, val source: Any?) : () -> Any? {
    override fun invoke(): Any? {
        var flag = false
        when (kind) {
            // The preference defaults to true when it has never been set.
            0 -> return ((source as app.core2.AppPreferences).preferenceStore.getBoolean("reader_double_tap_zoom", true).get() as Boolean)
            // Kinds 1, 2, 4-12, 18, 19, 22-24 and the else branch wait in SwitchLambdaPending.kt: their types are not in the build.
            3 -> { val childAt = (source as ScalingFrameLayout).getChildAt(0); return if (childAt is ScalingRecyclerView) childAt else null }
            // deleteRecursively's success flag is dropped, so this branch returns Unit even if
            // deletion fails.
            13 -> { File(source as String).deleteRecursively(); return Unit }
            14 -> return (source as ViewModel).viewModelScope
            15 -> return (source as Array<*>).iterator()
            16 -> return (source as Iterable<*>).iterator()
            // Returns false when image-cache is missing or is a plain file. Otherwise it returns
            // whether deleteRecursively removed everything.
            17 -> { val directories = source as app.storage.StorageDirectories; val cacheDir = directories.context.cacheDir; val file = File(cacheDir, "image-cache"); return if (file.exists() && file.isDirectory) file.deleteRecursively() else flag }
            // The title page's comments ended with none: the header and the "no comments yet" text.
            20 -> { (source as app.comments4.MangaDetailViewModel).commentsState.value = listOf(app.comments.items.CommentPlaceholder, app.feed.items.CommentText(null, "Здесь пока нет комментариев")); return Unit }
            // runCatching turns any failure in the entry-point lookup, the casts or the get call
            // into null instead of throwing.
            21 -> { val interceptor = source as network.UserAgentInterceptor; return runCatching { (dagger.hilt.EntryPoints.get(interceptor.context, di.SessionEntryPoint::class.java) as app.di.AppComponent).sessionManager.get() as app.core2.SessionManager }.getOrNull() }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
