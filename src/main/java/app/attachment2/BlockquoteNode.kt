package app.attachment2

import org.json.JSONObject

/** A quote block holding its child nodes. */
class BlockquoteNode(items: List<FormatNode>?, json: JSONObject?) : ItemsWithJson(items, json)
