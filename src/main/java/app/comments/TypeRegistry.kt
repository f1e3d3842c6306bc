package app.comments

import app.richtext.NodeType

/** Finds a rich-text node type by the name that the JSON "type" field holds. */
class TypeRegistry {
    fun findByName(name: String): NodeType? = NodeType.values().firstOrNull { it.typeName == name }
}
