/*
 * Collects every flow value into a UiActionCollector built from this scope, the owner and 14.
 */
package app.comments3

import app.ban.UiActionCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

suspend fun CoroutineScope.CommentsLoadCoroutine(
    flow: Flow<Any?>,
    owner: CommentEditFragment
) {
    flow.collect(UiActionCollector(this, owner, 14))
}
