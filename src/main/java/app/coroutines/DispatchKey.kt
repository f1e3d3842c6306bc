/*
 * Context key that narrows elements through safeCast and records the root key of any chain of such
 * keys.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext

public class DispatchKey<B : CoroutineContext.Element, E : B>(
    baseKey: CoroutineContext.Key<B>,
    public val safeCast: (element: CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {
    public val topKey: CoroutineContext.Key<*> = if (baseKey is DispatchKey<*, *>) baseKey.topKey else baseKey
}
