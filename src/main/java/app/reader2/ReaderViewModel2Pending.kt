// Members and statements of ReaderViewModel2 that wait for app.comments2.CommentThreadManager (the page
// comments of the reader, out: it waits on CommentThread and the reader's comment rows) and for
// app.common.IndexedAction (kind 17, which exists nowhere and whose one call tells nothing of what it does),
// moved word for word; each goes back, where its comment in ReaderViewModel2 stands, when what it uses is in.
// Back in ReaderViewModel2 they need the imports app.comments2.CommentThreadManager and app.common.IndexedAction.

// the property, after sortOrder:
    val analytics: CommentThreadManager =
        CommentThreadManager(appManager, authManager, remoteSource, flowPreferences, events, viewModelScope, isLocal)

// the start of init:
        val level = closeComments
        // Close levels of 3 and above restrict comments; loadPageComments skips loading below that
        // check.
        if (level != null && level >= 3) {
            analytics.setCloseLevel(closeComments!!)
        }

// the end of load (after val job):
        if (openLocal) {
            // The completion action is attached only for local media opened with a known version.
            job.invokeOnCompletion(IndexedAction(17, this))
        }

// loadMediaInfo, after closeView is set:
                if (closeComments!! >= 3) {
                    analytics.setCloseLevel(closeComments!!)
                }

// the member after openChapter:
    fun loadPageComments(page: MangaPage, position: Int, refresh: Boolean) {
        val manager = analytics
        if (!manager.flowPreferences.commentsHidden().get() && manager.closeLevel < 3) {
            val thread = manager.getThread(position, page.id)
            val label = manager.pageLabel(page.slug)
            thread.load(page.chapterId, "chapter", label, refresh, false)
        }
    }
