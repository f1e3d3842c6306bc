/*
 * Runs loadFragmentState whenever the lifecycle is at least CREATED, cancelling it when the
 * lifecycle falls below that, and returns only once destroyed.
 */
package app.comments4

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.reader.flow.Flow2

suspend fun launchFragmentState(
    lifecycleOwner: LifecycleOwner,
    flow: Flow2,
    owner: ArticleCommentsFragment,
    bundle: Bundle?
) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        loadFragmentState(flow, owner, bundle)
    }
}
