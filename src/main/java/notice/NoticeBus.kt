package notice

import app.events.UiEvent
import kotlinx.coroutines.flow.MutableSharedFlow

/** Effects for whichever main screen is shown, from places that have none at hand. */
object NoticeBus {
    val effects = MutableSharedFlow<UiEvent>(extraBufferCapacity = 16)
}
