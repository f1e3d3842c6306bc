package extensions

import app.manga.data.MangaDetails
import app.reader.progress.DownloadInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * The queue record of a title that is downloaded for the first time, kept under [path]. Its
 * slugUrl, name and cover are the ones the title's [MangaDetails.toMedia] summary shows; the
 * counters start at zero and total holds the time the record was made (the `updated_at` column);
 * data is the title's info.json ([toLocalInfo]), which the download writes beside its chapters.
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
        data = toLocalInfo(),
        total = System.currentTimeMillis(),
    )
}

/**
 * The title's info.json in the keys that app.helpers.AppUtils.parseMangaDetails and
 * entry.MediaEntry read back (version 1), each from the field that parser fills.
 */
fun MangaDetails.toLocalInfo(): String {
    val media = JSONObject()
        .put("id", id).put("name", name.orEmpty()).put("rusName", title).putOpt("engName", altTitle)
        .putOpt("otherNames", alternativeNames?.let { JSONArray(it) })
        .put("slug", slug.orEmpty()).put("slugUrl", slugUrl.orEmpty()).put("imageUrl", imageUrl.orEmpty())
        .put("model", model).put("sourceId", sourceId).putOpt("backgroundUrl", background)
        .putOpt("ageRestriction", ageRestriction?.toJson()).putOpt("type", type?.toJson()).putOpt("summary", summary)
        .put("closeView", closeView).put("closeComments", closeComments)
        .putOpt("releaseDate", releaseYear).putOpt("views", views)
        .putOpt("rating", titleInfo?.let { JSONObject().putOpt("first", it.first).putOpt("second", it.second).putOpt("third", it.third) })
        .putOpt("genres", genres?.let { list -> JSONArray(list.map { it.toJson() }) })
        .putOpt("tags", tags?.let { list -> JSONArray(list.map { it.toJson() }) })
        .put("uploadedCount", position)
        .putOpt("status", releaseStatus?.toJson()).putOpt("scanlateStatus", translationStatus?.toJson())
    return JSONObject().put("version", "1").put("writeTime", System.currentTimeMillis()).put("media", media).toString()
}
