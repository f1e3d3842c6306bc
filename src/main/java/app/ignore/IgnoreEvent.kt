/*
 * UI event carrying a user and that user's ignore entry, which may be null.
 */
package app.ignore

import app.events.UiEvent
import ru.zenvavo.client.model.user.Ignore
import ru.zenvavo.client.model.user.LibUser

data class IgnoreEvent(val user: LibUser, val ignore: Ignore?) : UiEvent
