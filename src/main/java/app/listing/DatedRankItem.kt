package app.listing

import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.client.model.user.PointInfo

/** A row of the users list: the user and the date shown beside it. */
open class DatedRankItem(val user: LibUser, val date: String?)

/** A row of the points top: the user's place in the page and the user's points. */
class PointsRankItem(user: LibUser, val rank: Int, val info: PointInfo) : DatedRankItem(user, null)

/** A row of the weekly top: the user's place in the page and the user's points. */
class WeeklyRankItem(user: LibUser, val rank: Int, val info: PointInfo) : DatedRankItem(user, null)
