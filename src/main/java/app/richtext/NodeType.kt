/*
 * Pairs each JSON "type" name with its node class; the formatter picks a renderer from the first
 * entry whose class equals a node's exact class.
 */
package app.richtext

import app.attachment2.AttachmentState
import app.attachment2.BlockquoteNode
import app.attachment2.FormatNode
import app.attachment2.GalleryNode
import app.attachment2.HardBreakNode
import app.attachment2.ItemsWithJson
import app.attachment2.JsonDataHolder
import app.attachment2.ListNode
import app.attachment2.PositionedItems
import app.attachment2.RuleNode
import app.comments.TypeRegistry
import kotlin.reflect.KClass

enum class NodeType(val typeName: String, val kClass: KClass<out FormatNode>) {
    TEXT("text", JsonDataHolder::class),
    PARAGRAPH("paragraph", ItemsWithJson::class),
    IMAGE("image", AttachmentState::class),
    GALLERY("gallery", GalleryNode::class),
    /**
     * Shares ItemsWithJson with PARAGRAPH, which is found first, so doc nodes get the paragraph
     * renderer.
     */
    DOC("doc", ItemsWithJson::class),
    HORIZONTAL_RULE("horizontalRule", RuleNode::class),
    HARD_BREAK("hardBreak", HardBreakNode::class),
    BLOCKQUOTE("blockquote", BlockquoteNode::class),
    LIST_ITEM("listItem", PositionedItems::class),
    ORDERED_LIST("orderedList", ListNode::class),
    BULLET_LIST("bulletList", ListNode::class);

    companion object {
        /**
         * parseNode drops any block whose type name findByName cannot resolve.
         */
        val lookup = TypeRegistry()
    }
}
