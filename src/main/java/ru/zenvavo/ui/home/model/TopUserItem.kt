package ru.zenvavo.ui.home.model

import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.client.model.user.PointInfo

/** A user of the weekly top: [number] is the 1-based place, [progress] the level points. */
data class TopUserItem(
    val user: LibUser,
    val number: Int,
    val progress: PointInfo,
)
