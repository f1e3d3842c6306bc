package app.core2

import org.json.JSONObject

/** A model that the app stores as JSON; its JSON constructor reads back what [toJson] writes. */
interface JsonConvertible {
    fun toJson(): JSONObject
}
