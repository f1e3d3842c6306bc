/*
 * Holds a JSONArray (kind 0) or a JSONObject (kind 1) and returns its JSON text from j().
 */
package app.util

import app.helpers.d_2
import org.json.JSONArray
import org.json.JSONObject

class JsonValue private constructor(
  private val kind: Int,
  private val value: Any
) : d_2(1) {

  constructor(value: JSONArray) : this(0, value)
  constructor(value: JSONObject) : this(1, value)

  override fun j():String {
    return when(kind){
      0 ->(value as JSONArray).toString()
      else -> (value as JSONObject).toString()
    }
  }
}
