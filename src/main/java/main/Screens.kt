package main

import com.github.terrakok.cicerone.androidx.FragmentScreen
import factories.FragmentCreator
import ru.zenvavo.client.model.media.Media

/** Destinations the main screen opens on the shown tab. */
object Screens {

    /** The preview of [media], under the key the title lists use, so one title's preview opens once. */
    @JvmStatic
    fun preview(media: Media): FragmentScreen =
        FragmentScreen("preview_" + media.timestamp, false, FragmentCreator(2, media))
}
