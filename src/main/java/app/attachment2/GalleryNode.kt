package app.attachment2

import org.json.JSONObject

/** Two or more images of one image block, shown side by side. */
class GalleryNode(images: List<AttachmentState>, json: JSONObject?) : ItemsWithJson(images, json)
