/*
 * Fetches catalog constants from the remote API and maps their JSON into app models: filter groups
 * for search, image server configs and report reason types. Each method makes one request through
 * the shared ApiHelper, unwraps the response and turns each array element into a model object. A
 * null response ends the method with null, and so does an empty result list. The methods share no
 * state beyond the injected helper, so they can be called in any order.
 */
package app.remote

import app.bindings.ReceiverController
import app.filter2.ChapterSortMode
import app.filter2.FilterGroup
import app.filter2.FilterState
import app.model.ExtensionInfo
import app.model.ServerConfig
import app.network2.ApiHelper
import app.util2.CommonUtils
import api.ApiClient

/**
 * Passes both dependencies up to ReceiverController and also keeps the helper so it can make its
 * own requests.
 */
class ConstantsRemoteSource(
    apiClient: ApiClient,
    private val apiHelper: ApiHelper,
) : ReceiverController(apiClient, apiHelper) {

    /**
     * Builds the groups in a fixed order: genres, tags, age restriction, types, format, status,
     * scanlate status. Genres, tags, types, status and scanlate status read their arrays with
     * getJSONArray, so a missing key throws rather than skipping the group, and those groups are
     * added even when empty.
     */
    suspend fun fetchFilters(lang: String): List<FilterGroup>? {
        // One request asks for all seven constant fields at once, with lang as the helper's second
        // argument; everything is then read from the "data" object.
        val json = (apiHelper as ApiHelper).getJsonObject(
            "/constants?fields[]=genres&fields[]=tags&fields[]=types&fields[]=scanlateStatus&fields[]=status&fields[]=format&fields[]=ageRestriction",
            lang,
        )?.optJSONObject("data") ?: return null

        val groups = ArrayList<FilterGroup>()

        val genresArray = json.getJSONArray("genres")
        groups.add(
            FilterGroup(
                "Жанры", "genres",
                (0 until genresArray.length()).mapNotNull { i ->
                    genresArray.optJSONObject(i)?.let {
                        // Elements that are not JSON objects yield null and are dropped by
                        // mapNotNull. The description check also treats an empty optString result
                        // as absent.
                        FilterState(
                            it.getString("name"),
                            it.getString("id"),
                            it.optJSONArray("site_ids")?.let(CommonUtils::jsonArrayToIntegers),
                            // the API sends the literal string "null" for a missing description
                            it.optString("dsc").let { s ->
                                if (s.isNullOrEmpty() || s == "null") null else s
                            },
                            true,
                        )
                    }
                },
                ChapterSortMode.LIST,
            )
        )

        // Tags use the same name, id, site_ids and dsc shape as genres but are built into a list
        // first and wrapped afterwards.
        val tagsArray = json.getJSONArray("tags")
        val tags = (0 until tagsArray.length()).mapNotNull { i ->
            tagsArray.optJSONObject(i)?.let {
                FilterState(
                    it.getString("name"),
                    it.getString("id"),
                    it.optJSONArray("site_ids")?.let(CommonUtils::jsonArrayToIntegers),
                    it.optString("dsc").let { s ->
                        if (s.isNullOrEmpty() || s == "null") null else s
                    },
                    true,
                )
            }
        }

        groups.add(
            FilterGroup(
                "Теги", "tags", tags, ChapterSortMode.LIST
            )
        )

        // Age restriction is optional: a missing array or one with no object elements adds no
        // group. Its states take "label" rather than "name", and the group key is "caution".
        json.optJSONArray("ageRestriction")?.let { array ->
            (0 until array.length()).mapNotNull { i ->
                array.optJSONObject(i)?.let {
                    FilterState(
                        it.getString("label"),
                        it.getString("id"),
                        it.optJSONArray("site_ids")?.let(CommonUtils::jsonArrayToIntegers),
                    )
                }
            }
        }?.takeIf { it.isNotEmpty() }?.let {
            groups.add(FilterGroup("Возрастной рейтинг", "caution", it, ChapterSortMode.SECTION))
        }

        val typesArray = json.getJSONArray("types")
        groups.add(
            FilterGroup(
                "Тип", "types",
                (0 until typesArray.length()).mapNotNull { i ->
                    typesArray.optJSONObject(i)?.let {
                        FilterState(
                            it.getString("label"),
                            it.getString("id"),
                            it.optJSONArray("site_ids")?.let(CommonUtils::jsonArrayToIntegers),
                        )
                    }
                },
                ChapterSortMode.SECTION,
            )
        )

        // The format key is required, but its group is added only when at least one state results;
        // the description slot is passed as null.
        val formatArray = json.getJSONArray("format")
        (0 until formatArray.length()).mapNotNull { i ->
            formatArray.optJSONObject(i)?.let {
                FilterState(
                    it.getString("name"),
                    it.getString("id"),
                    it.optJSONArray("site_ids")?.let(CommonUtils::jsonArrayToIntegers),
                    null,
                    true,
                )
            }
        }.takeIf { it.isNotEmpty() }?.let {
            groups.add(FilterGroup("Формат выпуска", "format", it, ChapterSortMode.SECTION))
        }

        // Status and scanlate status both read "label" for display text and use SECTION sort mode
        // like types.
        val statusArray = json.getJSONArray("status")
        groups.add(
            FilterGroup(
                "Статус тайтла", "status",
                (0 until statusArray.length()).mapNotNull { i ->
                    statusArray.optJSONObject(i)?.let {
                        FilterState(
                            it.getString("label"),
                            it.getString("id"),
                            it.optJSONArray("site_ids")?.let(CommonUtils::jsonArrayToIntegers),
                        )
                    }
                },
                ChapterSortMode.SECTION,
            )
        )

        val scanlateArray = json.getJSONArray("scanlateStatus")
        groups.add(
            FilterGroup(
                "Статус перевода", "scanlate_status",
                (0 until scanlateArray.length()).mapNotNull { i ->
                    scanlateArray.optJSONObject(i)?.let {
                        FilterState(
                            it.getString("label"),
                            it.getString("id"),
                            it.optJSONArray("site_ids")?.let(CommonUtils::jsonArrayToIntegers),
                        )
                    }
                },
                ChapterSortMode.SECTION,
            )
        )

        return groups.ifEmpty { null }
    }

    /**
     * forceRefresh is forwarded as the helper's throwOnError flag. The other failure paths return
     * null when data or imageServers is absent.
     */
    suspend fun fetchImageServers(
        imageServerId: String,
        forceRefresh: Boolean
    ): List<ServerConfig>? {
        val json = (apiHelper as ApiHelper).getJsonObject(
            "/constants?fields[]=imageServers",
            imageServerId,
            throwOnError = forceRefresh,
        )?.optJSONObject("data") ?: return null
        val array = json.optJSONArray("imageServers") ?: return null
        // Unlike fetchFilters, getJSONObject here throws on a non-object element instead of
        // skipping it. site_ids is required, and a null conversion becomes an empty array before
        // it is spread into Array<Int?>.
        return (0 until array.length()).map { i ->
            val item = array.getJSONObject(i)
            val id = item.getString("id")
            ServerConfig(
                0,
                id,
                item.getString("url"),
                arrayOf<Int?>(*CommonUtils.jsonArrayToIntegers(item.getJSONArray("site_ids")).orEmpty()),
                0L,
            )
        }.ifEmpty { null }
    }

    /**
     * Requests the report types for one namespace from baseUrl, which becomes the namespaces[]
     * query value. The response is a top-level array, not a data object.
     */
    suspend fun fetchReportTypes(
        baseUrl: String,
        reportNamespace: String
    ): List<ExtensionInfo>? {
        val arr = (apiHelper as ApiHelper).getJsonArray(
            "/reports/types?namespaces[]=$reportNamespace",
            baseUrl,
            false,
            false,
        ) ?: return null

        return (0 until arr.length()).map { i ->
            val item = arr.getJSONObject(i)
            // Metadata is optional: without it, comment_required is false, description is null and
            // the group is 0.
            val meta = item.optJSONObject("metadata")
            // The namespaces array must exist; a null conversion result falls back to an empty
            // array. id, name, label and order are required and throw when missing.
            ExtensionInfo(
                item.getLong("id"),
                item.getString("name"),
                item.getString("label"),
                emptyArray(),
                meta?.optBoolean("comment_required") ?: false,
                meta?.let { CommonUtils.optNonEmptyString("description", it) },
                CommonUtils.jsonArrayToStringArray(item.getJSONArray("namespaces")) ?: emptyArray(),
                item.getInt("order"),
                0L,
                // The reason's group (metadata "group"); the report dialog lists grouped reasons in its selector.
                groupId = meta?.optInt("group") ?: 0,
            )
        }.ifEmpty { null }
    }
}
