/*
 * An immutable site filter value. It serializes to a JSON object with the keys site_id, type and
 * value.
 */
package app.filter2

import app.core2.JsonConvertible
import org.json.JSONObject

data class ContentFilter(
	val siteId: Int,
	val type: String,
	val value: Int
) : JsonConvertible {

	override fun toJson(): JSONObject = JSONObject()
		.put("site_id", siteId)
		.put("type", type)
		.put("value", value)
}
