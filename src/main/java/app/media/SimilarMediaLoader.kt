package app.media

suspend fun MediaDetailsViewModel.loadSimilarMedia() {
    val response = remoteSource.api().loadSection(media.slugUrl, media.model, "similar")
    // A null response leaves the current list unchanged.
    if (response != null) {
        scope2.value = response.sortedWith(SimilarMediaComparator())
    }
}
