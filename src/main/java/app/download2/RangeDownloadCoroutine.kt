/*
 * Validates an HTTP response and streams its body into a file opened at the saved offset. An
 * unknown total size is first stored on the entry and saved through the holder's database. The
 * offset may be reset before the file opens, and the writer is stored in manager.cancelled before
 * copying on Dispatchers.IO.
 */
package app.download2

import app.db.dao.HolderCallable
import app.net.HttpResponse
import app.reader.progress.EpisodeDownload
import app.transfer.SourceCopyTask
import app.util.FragmentExtensions
import com.bumptech.glide.d_2
import java.io.File
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import task.FileEntry

/**
 * Проверяет ответ сервера, сохраняет размер файла и копирует тело ответа в открытый [destination].
 */
private suspend fun rangeDownload(
    response: HttpResponse,
    entry: FileEntry,
    manager: DownloadManager,
    offset: Ref.LongRef,
    progress: EpisodeDownload,
    destination: File,
) {
    val lengthHeader = response.headers.get("Content-Length")
    // A missing or non-numeric header yields 0, which fails the length check below.
    val contentLength = (lengthHeader ?: "0").toLongOrNull() ?: 0L
    if (!response.isSuccessful()) {
        throw IllegalStateException("[Попробуйте сменить сервер] Invalid response: " + response.code)
    }
    if (contentLength <= 0L) {
        throw IllegalStateException("[Попробуйте сменить сервер] Файл не найден.")
    }
    if (entry.total <= 0L) {
        val holder = manager.remoteSource.resourceHolder()
        entry.total = contentLength
        FragmentExtensions.execute(holder.database, HolderCallable(holder, entry, 2))
    }
    // Сервер отклонил диапазон: начинаем загрузку заново
    if (offset.element > 0L && response.code == 416) {
        entry.downloaded = 0L
        offset.element = 0L
    }
    val body = response.body ?: throw IllegalStateException("Null response")
    // The file is opened after any offset reset above, so writing starts at the final
    // offset.element.
    val file = withContext(Dispatchers.IO, OpenFileTask(destination, offset, null))
    file.use { raf ->
        val writer = DownloadWriter(coroutineContext, raf, ProgressUpdater(manager, progress, null), ManagerAction(manager, 0))
        // The writer is stored before the copy begins, so the manager holds the active writer
        // throughout.
        manager.cancelled.set(writer)
        d_2.e(d_2.h0(writer)).use { sink ->
            val source = body.source()
            withContext(Dispatchers.IO, SourceCopyTask(sink, source, null))
        }
    }
}
