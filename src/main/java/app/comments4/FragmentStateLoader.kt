/*
 * Collects the given flow with a ReaderFlowCollector bound to the caller's scope, the fragment and
 * the bundle, suspending until the flow completes.
 */
package app.comments4

import android.os.Bundle
import app.reader.flow.Flow2
import app.reader.flow.ReaderFlowCollector
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.loadFragmentState(
    flow: Flow2,
    owner: ArticleCommentsFragment,
    bundle: Bundle?
) {
    flow.collect(
        ReaderFlowCollector(
            coroutineScope = this,
            owner = owner,
            bundle = bundle,
            kind = 10
        )
    )
}
