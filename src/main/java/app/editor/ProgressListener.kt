package app.editor

/** Receives an attachment upload's progress (-1 before the first real value). */
interface ProgressListener {
    fun onProgress(progress: Float)
}
