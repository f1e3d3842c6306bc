/*
 * Looks up the ChapterCache through the Hilt entry point on the application context each time it
 * is invoked.
 */
package app.download2

import app.chapters.ChapterCache
import app.di.AppComponent
import app.entry.AppEntryPoint
import android.content.Context
import ru.zenvavo.LibApp

/**
 * Получает [ChapterCache] через DI-граф [AppComponent].
 */
object RemoteServiceProvider : () -> ChapterCache {
    override fun invoke(): ChapterCache {
        val context: Context = LibApp.appContext
        // The entry point is cast to AppComponent before chapterCache is read.
        return ((dagger.hilt.EntryPoints.get(ru.zenvavo.LibApp.appContext, AppEntryPoint::class.java) as AppEntryPoint) as AppComponent).chapterCache.get() as ChapterCache
    }
}
