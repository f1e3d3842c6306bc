package app.attachment2

/**
 * A node of a parsed rich-text document (see [app.richtext.NodeType]); renderers are looked up by
 * the node's class.
 */
interface FormatNode
