package app.reader2

import app.events.UiEvent
import ru.zenvavo.client.model.Toast

/** The bookmark sync's messages, handed on to the reader's events; its saves end in [ReaderCallback] kind 0. */
internal class BookmarkChangedCallback(private val owner: ReaderViewModel2) : suspend (UiEvent) -> Unit {
    override suspend fun invoke(event: UiEvent) {
        if (event is Toast) owner.events.send(event)
    }
}
