/*
 * Wraps an AttachmentData as a FormatNode with visible, expanded and compact flags. It gives the
 * URL in raw or absolute form and compares instances by all four fields.
 */
package app.attachment2

import app.util2.CommonUtils
import ru.zenvavo.client.formatting.json.model.AttachmentData

class AttachmentState(
    var attachment: AttachmentData,
    val visible: Boolean = true,
    val expanded: Boolean = false,
    val compact: Boolean = false
) : FormatNode {
    /**
     * A compact state returns the stored URL unchanged. Any other state passes the URL through
     * CommonUtils.toAbsoluteUrl.
     */
    fun getUrl(): String {
        if (this.compact) {
            return this.attachment.url
        }
        return CommonUtils.toAbsoluteUrl(this.attachment.url)
    }

    /**
     * attachment is a var, so replacing it changes both equality and the hash. Avoid replacing it
     * while the state sits in a hash set or map key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttachmentState) {
            return false
        }
        if (this.attachment != other.attachment) return false
        if (this.visible != other.visible) return false
        if (this.expanded != other.expanded) return false
        return if (this.compact != other.compact) false else true
    }

    override fun hashCode(): Int {
        return (((((this.attachment.hashCode() * 31) + this.visible.hashCode()) * 31) + this.expanded.hashCode()) * 31) + this.compact.hashCode()
    }

}
