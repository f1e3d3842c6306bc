/*
 * Bundles point info with name–number pair lists: stats, plus optional genres and tags.
 */
package app.insets

import ru.zenvavo.client.model.user.PointInfo

data class UserStats(
	val pointInfo: PointInfo?,
	val stats: ArrayList<Pair<String, Int>>,
	val genres: List<Pair<String, Int>>?,
	val tags: List<Pair<String, Int>>?
)
