// ReaderStateCollector's (in the build) else case, a queued download's progress for the reader's chapters list
// (side 2, which CollectProgress and CollectProgressWhenStarted, in, run; nothing calls them), moved word for word: nothing starts
// that collection (ChaptersFragment's downloads collector, onViewInflated, waits in ChaptersFragmentPending.kt),
// and what it reads exists in no form: EpisodeDownload's progressFlow is a Flow with no value, PlayerCallback
// (app.reader.download.ChapterItem) has no updateRetryCount, ChapterItemHolder no downloadKey() or retryCount.
// Back in ReaderStateCollector it needs the imports app.listing2.ChapterItemHolder, app.reader.progress.EpisodeDownload
// and app.reader.download.ChapterItem as PlayerCallback. This file stays out of the build.

            else -> {
                // Any value that is not an EpisodeDownload throws here.
                value as EpisodeDownload
                val progress = value.progressFlow.value.toFloat()
                // Written as a negation so NaN progress also passes; zero or negative progress is
                // ignored.
                if (!(progress <= 0f)) {
                    // Items are keyed by the hash of the chapter id followed by the book id (0 when absent)
                    val key = "${value.chapterId}${value.bookId.takeIf { it != -1L } ?: 0L}".hashCode()
                    // For chapter 12 with bookId -1 the key is "120".hashCode().
                    @Suppress("UNCHECKED_CAST")
                    val callback = (fragment.pendingCallbacks.value as ArrayList<PlayerCallback>)
                        .firstOrNull { it.id == key }
                    // A pending callback wins; the adapter item is updated only when no callback
                    // matches.
                    if (callback != null) {
                        callback.updateRetryCount(value.retryCount)
                    } else {
                        (fragment.adapter.items.firstOrNull {
                            it is ChapterItemHolder && it.downloadKey() == key
                        } as ChapterItemHolder?)
                            ?.apply {
                                this.retryCount = value.retryCount
                            }
                    }
                }
            }
