package extensions

import app.manga.data.MangaDetails
import app.reader.progress.DownloadInfo

/**
 * The queue record of a title that is downloaded for the first time, kept under [path]. Its
 * slugUrl, name and cover are the ones the title's [MangaDetails.toMedia] summary shows; the
 * counters start at zero and total holds the time the record was made (the `updated_at` column).
 */
fun MangaDetails.toDownloadInfo(path: String): DownloadInfo {
    val media = toMedia()
    return DownloadInfo(
        slugUrl = media.slugUrl,
        id = id,
        name = media.name,
        cover = media.imageUrl,
        model = model,
        sourceId = sourceId,
        path = path,
        total = System.currentTimeMillis(),
    )
}
