package app.comments4

/** Told when a similar title sent from the add-similar sheet is in (loadSimilarSection). */
fun interface FolderItemListener {
    fun onMediaScreenResult()
}
