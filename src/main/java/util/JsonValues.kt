package util

import app.core2.JsonConvertible
import org.json.JSONArray
import org.json.JSONObject

/**
 * Puts [value] under [key] as the models' JSON constructors read it back: a [JsonConvertible] as
 * its toJson(), a collection as a JSONArray, and null as JSONObject.NULL, which keeps the key.
 */
fun JSONObject.putJsonValue(key: String, value: Any?): JSONObject = put(key, toJsonValue(value))

private fun toJsonValue(value: Any?): Any = when (value) {
    null -> JSONObject.NULL
    is JsonConvertible -> value.toJson()
    is Iterable<*> -> JSONArray().apply { value.forEach { put(toJsonValue(it)) } }
    else -> value
}
