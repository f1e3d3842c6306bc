// The statement of ReaderViewModel2 that waits for app.common.IndexedAction (kind 17, which exists nowhere and
// whose one call tells nothing of what it does), moved word for word; it goes back, where its comment in
// ReaderViewModel2 stands, when what it uses is in (its page comments, on app.comments2.CommentThreadManager, are back).
// Back in ReaderViewModel2 it needs the import app.common.IndexedAction.

// the end of load (after val job):
        if (openLocal) {
            // The completion action is attached only for local media opened with a known version.
            job.invokeOnCompletion(IndexedAction(17, this))
        }
