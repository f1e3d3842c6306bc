package app.ui.tabs

import ru.zenvavo.client.model.user.Ignore
import ru.zenvavo.client.model.user.LibUser

/** A row of the ignore list: the ignored user, the ignore entry and the date it was added. */
data class IgnoredUserItem(val user: LibUser, val ignore: Ignore, val date: String?)
