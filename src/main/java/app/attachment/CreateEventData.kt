/*
 * Carries the extended collection that a create event refers to.
 */
package app.attachment

import app.events.UiEvent
import ru.zenvavo.client.model.collection.ExtendedCollection

data class CreateEventData(val extendedData: ExtendedCollection) : UiEvent
