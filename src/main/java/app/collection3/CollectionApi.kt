/*
 * Sends collections to the server and reads them back as client model objects, through the host
 * helper's JSON request methods. submitCollection flattens attachments and blocks into one JSON
 * body, posts it, checks the reply for errors and hands the "data" object to parseCollection.
 * getCollectionPage and getCollection fetch list pages and single collections. The companion's
 * parseCollection and parseItem turn collection JSON into ExtendedCollection, CollectionBlock,
 * Media and Person values, and submitCollection reuses parseCollection for its reply. A fresh UTC
 * date format is built on every call, so no parser state is kept between calls.
 */
package app.collection3

import android.os.Parcelable
import api.ApiClient
import app.bindings.ReceiverController
import app.collection2.CollectionBlock
import app.collection2.CollectionItem
import app.json.ApiException
import app.filter.ToastCreator
import app.network2.ApiHelper
import app.util2.CommonUtils
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.zenvavo.client.formatting.json.model.AttachmentData
import ru.zenvavo.client.model.collection.Collection
import ru.zenvavo.client.model.collection.ExtendedCollection
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.ui.preview.person.Person

/**
 * The requests go through host, cast to ApiHelper, and the class keeps no state of its own.
 */
class CollectionApi(api: ApiClient, host: ApiHelper) : ReceiverController(api, host) {

    /**
     * Throws ApiException when the reply is not a JSON object, carries a "toast" object, fails a
     * throwFromJson check or has no "data" object.
     */
    @Throws(ApiException::class, JSONException::class)
    suspend fun submitCollection(
        purchase: String?,
        type: String,
        title: String,
        description: JSONObject?,
        images: ArrayList<AttachmentData>?,
        interactive: Boolean,
        spoiler: Boolean,
        nsfw: Boolean,
        blocks: ArrayList<CollectionBlock>,
        user: LibUser,
        collectionId: Long?
    ): ExtendedCollection {
        // Body sent for both paths; "private" is always false, and a null description is written
        // as JSON null, so the key is present either way.
        val data = JSONObject().apply {
            val jsonArray = JSONArray()
            // A null images list still produces an empty "attachments" array.
            images?.forEach { jsonArray.put(it.toJson()) }
            put("attachments", jsonArray)
            put("type", type)
            put("name", title)
            put("description", description ?: JSONObject.NULL)
            put("interactive", interactive)
            put("spoiler", spoiler)
            put("adult", nsfw)
            put("private", false)
            val array = JSONArray()
            // Blocks keep their list order, and a null block title becomes an empty name.
            blocks.forEach { block ->
                array.put(JSONObject().apply {
                    put("uuid", block.uuid)
                    put("name", block.title ?: "")
                    val jsonArray1 = JSONArray()
                    // Entries in block.items that are not CollectionItem are skipped silently, and
                    // a null items list yields an empty "items" array.
                    block.items?.forEach { item ->
                        if (item is CollectionItem) {
                            jsonArray1.put(JSONObject().apply {
                                put("item_id", item.itemId)
                                put("item_type", item.type)
                                // Each item gets an empty comment, and its order comes from
                                // item.position.
                                put("comment", "")
                                put("order", item.position)
                            })
                        }
                    }
                    put("items", jsonArray1)
                })
            }
            put("blocks", array)
        }
        val data1: Any?
        if (collectionId != null) {
            // With a collectionId the body goes through sendFlaggedApiRequest to the id path, for
            // example /api/collections/42 for id 42.
            data1 = (host as ApiHelper).sendFlaggedApiRequest(
                "/api/collections/$collectionId",
                data.toString(),
                purchase
            )
        } else {
            // Without an id the body goes through sendTypedApiRequest to the bare collections
            // path; purchase is passed through in both branches.
            data1 = (host as ApiHelper).sendTypedApiRequest(
                "/api/collections",
                data.toString(), purchase
            )
        }
        // Any non-object reply, including null, becomes the same generic server-error notice.
        if (data1 !is JSONObject) {
            throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        }
        // A "toast" object at the top level wins over every other check and is thrown as its own
        // notice.
        val json2 = data1.optJSONObject("toast")
        json2?.let {
            throw ApiException(ToastCreator.fromJson(it))
        }
        // Both the top level and the nested "data" object go to throwFromJson, so an error in
        // either one stops parsing.
        throwFromJson(data1)
        data1.optJSONObject("data")?.let { throwFromJson(it) }

        // The "data" object is looked up again here because the earlier call only checked it for
        // errors.
        val json = data1.optJSONObject("data") ?: throw ApiException(
            ToastCreator.makeNotice("Ошибка сервера")
        )
        // The passed user is given to parseCollection, so the reply's "user" object is not read.
        return parseCollection(json, user)
    }

    /**
     * Returns a Pair of the collections on this page and a flag for whether a next page exists, or
     * null when nothing usable came back.
     */
    @Throws(ParseException::class, JSONException::class)
    suspend fun getCollectionPage(
        page: Int,
        token: String?,
        filters: String
    ): Serializable? {
        // filters is appended as is after the page number, so it must start with its own
        // separator, such as "&...".
        val json =
            (host as ApiHelper).getJsonObject("/collections?page=$page$filters", token, false, false)
                ?: return null
        if (json !is JSONObject) return null
        val data = json.optJSONArray("data") ?: return null
        // Timestamps are parsed in UTC with a literal 'Z', and a null parse result is stored as 0.
        val simpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        simpleDateFormat.timeZone =
            TimeZone.getTimeZone("UTC")
        val people = ArrayList<Pair<Collection, Array<String>?>>()
        for (i in 0 until data.length()) {
            // Null entries in "data" are skipped, but a missing required field such as previews,
            // votes or id throws JSONException out of the method.
            val data = data.optJSONObject(i) ?: continue
            val previews = data.getJSONArray("previews")
            val vote = data.getJSONObject("votes")
            people.add(Pair(
                Collection(
                    data.getLong("id"),
                    data.getString("name"),
                    data.getInt("views"),
                    data.getString("site_id"),
                    data.getInt("favorites_count"),
                    data.getInt("comments_count"),
                    data.getInt("items_count"),
                    simpleDateFormat.parse(data.getString("created_at"))?.time ?: 0L,
                    data.optBoolean("adult"),
                    data.optBoolean("spoiler"),
                    data.optBoolean("interactive"),
                    VoteData(
                        vote.getInt("up"),
                        vote.getInt("down"),
                        CommonUtils.optNonEmptyString("user", vote)?.toIntOrNull()
                    )
                ),
                buildList {
                    for (j in 0 until previews.length()) {
                        val preview = previews.optJSONObject(j) ?: continue
                        // A preview counts only when "default" is present and toAbsoluteUrl
                        // returns a URL; a preview missing either is dropped.
                        CommonUtils.optNonEmptyString("default", preview)?.let {
                            CommonUtils.toAbsoluteUrl(it)?.let { url -> add(url) }
                        }
                    }
                }.ifEmpty { null }?.toTypedArray()
            ))
        }
        // A page with no parsed collections returns null rather than an empty list.
        if (people.isEmpty()) return null
        // hasNext is true only when links.next is present, so a missing "links" object gives
        // false.
        return Pair(
            people,
            json.optJSONObject("links")
                ?.let { CommonUtils.optNonEmptyString("next", it) } != null
        )
    }

    /**
     * Returns null when the request gives nothing, the reply is not an object or "data" is
     * missing.
     */
    suspend fun getCollection(id: Long, token: String): ExtendedCollection? {
        val json = (host as ApiHelper).getJsonObject("/collections/$id", token, false, false)
            ?: return null
        if (json !is JSONObject) return null
        val data = json.optJSONObject("data") ?: return null
        // A null user makes parseCollection read the owner from the JSON "user" object.
        return parseCollection(data, null)
    }


    companion object {

        /**
         * Needs "votes", "id", "name", "site_id", "type" and "created_at". When user is null it
         * also needs "user" with "id", "username" and "avatar.url", and any missing one throws.
         */
        @JvmStatic
        fun parseCollection(
            json: JSONObject,
            user: LibUser?
        ): ExtendedCollection {
            val expr = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            expr.timeZone =
                TimeZone.getTimeZone("UTC")
            // A missing votes object is reported as the generic server-error notice rather than a
            // JSONException.
            val votes = json.optJSONObject("votes") ?: throw ApiException(
                ToastCreator.makeNotice("Ошибка сервера")
            )
            // Up and down counts read as strings fall back to 0 when absent or not numeric, and
            // the user's vote stays null in that case.
            val vote = VoteData(
                CommonUtils.optNonEmptyString(
                    "up",
                    votes
                )?.toIntOrNull() ?: 0,
                CommonUtils.optNonEmptyString(
                    "down",
                    votes
                )?.toIntOrNull() ?: 0,
                CommonUtils.optNonEmptyString(
                    "user",
                    votes
                )?.toIntOrNull()
            )
            val extended = ExtendedCollection(
                json.getLong(
                "id"
            ), json.getString(
                "name"
            ), json.optInt("views"),
                json.getString("site_id"), json.optInt(
                    "favorites_count"
                ), json.optInt("comments_count"),
                json.optInt("items_count"), expr.parse(json.getString("created_at"))?.time
                    ?: 0L,
                json.optBoolean("adult"),
                json.optBoolean("spoiler"),
                json.optBoolean("interactive"),
                vote,
                json.getString("type"),
                CommonUtils.optNonEmptyString(
                    "description",
                    json
                ),
                json.optJSONArray("attachments")?.let { attachments ->
                    (0 until attachments.length()).mapNotNull {
                        // Non-object attachment entries are dropped, and a list left empty becomes
                        // null.
                        attachments.optJSONObject(it)?.let {
                            AttachmentData(
                                CommonUtils.optNonEmptyString(
                                    "filename",
                                    it
                                ),
                                CommonUtils.optNonEmptyString(
                                    "name",
                                    it
                                ),
                                CommonUtils.optNonEmptyString(
                                    "extension",
                                    it
                                ),
                                it.optInt("width"), it.optInt(
                                    "height"
                                ),
                                it.getString("url")
                            )
                        }
                    }.ifEmpty { null }
                },
                user ?: json.getJSONObject("user").let {
                    LibUser(
                        id = it.getLong("id"),
                        username = it.getString("username"),
                        avatarUrl = CommonUtils.toAbsoluteUrl(it.getJSONObject("avatar").getString("url"))
                    )
                },
                json.optJSONObject("subscription")?.getBoolean(
                    "is_subscribed"
                ) ?: false,
                json.optJSONArray("blocks")?.takeIf { it.length() > 0 }?.let { blocks ->
                    (0 until blocks.length()).map {
                        val json2 = blocks.getJSONObject(it)
                        // Items for which parseItem returns null are left out of the block.
                        CollectionBlock(
                            json2.getString("uuid"),
                            CommonUtils.optNonEmptyString(
                                "name",
                                json2
                            ),
                            json2.optJSONArray("items")?.let {
                                (0 until it.length()).mapNotNull { k ->
                                    it.optJSONObject(k)?.let { parseItem(it) }
                                }
                            }
                        )
                    }
                })
            return extended
        }

        /**
         * Returns null for items without a "related" object; the block then drops them.
         */
        private fun parseItem(json: JSONObject): Parcelable? {
            val json2 = json.optJSONObject("related") ?: return null
            // The four media item types map to Media, and every other type is tried as a Person.
            when (json.getString("item_type")) {
                "anime", "manga", "media", "novel" -> {
                    // Media fields are not guarded, so a missing cover, slug_url, type, model,
                    // site or id throws through parseCollection, while a missing status label
                    // becomes an empty string.
                    return Media(
                        CommonUtils.getLocalizedName(json2),
                        json2.getJSONObject("cover").getString("default"),
                        json2.getString("slug_url"),
                        json2.optJSONObject("status")
                            ?.let { CommonUtils.optNonEmptyString("label", it) } ?: "",
                        json2.getJSONObject("type").getString("label"),
                        json2.getString("model"),
                        json2.getString("site"),
                        json2.getLong("id")
                    )
                }

                else -> {
                    // Any failure while building a Person, such as a missing cover or id, yields
                    // null and drops that item instead of failing the whole collection.
                    return runCatching {
                        Person(
                            json2.getLong("id"),
                            CommonUtils.getLocalizedName(json2),
                            json2.getString("slug_url"),
                            CommonUtils.toAbsoluteUrl(
                                json2.getJSONObject("cover").getString("default")
                            ),
                            json.getString("item_type")
                        )
                    }.getOrNull()
                }
            }
        }
    }
}
