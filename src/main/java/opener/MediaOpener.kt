package opener

import media.OpenMediaRequest

/** A screen that opens titles: it runs the age and flavor checks, then the title's intent. */
interface MediaOpener {
    fun openMedia(request: OpenMediaRequest)
}
