package app.editor

import ru.zenvavo.client.formatting.json.model.AttachmentData

/** Receives an upload's result ([uploaded] null when it failed) for the [source] attachment shown by [progressListener]. */
interface AttachmentListener {
    fun onResult(uploaded: AttachmentData?, progressListener: ProgressListener, source: AttachmentData)
}
