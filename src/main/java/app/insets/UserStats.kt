package app.insets

import ru.zenvavo.client.model.user.PointInfo

/**
 * pointInfo, genres and tags may be null. stats never is.
 */
data class UserStats(
	val pointInfo: PointInfo?,
	val stats: ArrayList<MarkStat>,
	val genres: List<Genre>?,
	val tags: List<Tag>?
)
