/*
 * Base continuation interceptor that subclasses complete by implementing dispatch. It is stored
 * under the ContinuationInterceptor key. A lookup or removal by a DispatchKey succeeds only when
 * that key, or its root, equals this element's key and its safeCast accepts this dispatcher.
 * dispatchYield falls back to a plain dispatch. The companion holds the key that narrows to
 * TaskDispatcher.
 */
package app.coroutines

import M6.A0_2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

public abstract class TaskDispatcher() :
    AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
    public abstract fun dispatch(context: CoroutineContext, block: Runnable)

    /**
     * True for every dispatcher except instances of A0_2.
     */
    public open fun isDispatchNeeded(): Boolean {
        return this !is A0_2
    }

    public final override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        // For dispatchKey, topKey is ContinuationInterceptor, so it matches, and safeCast returns
        // this because this is a TaskDispatcher; a DispatchKey rooted elsewhere gives null.
        if (key is DispatchKey<*, *>) return if ((this.key === key) ||
            (key.topKey === this.key)
        ) {
            @Suppress("UNCHECKED_CAST")
            key.safeCast(this) as? E
        } else null
        @Suppress("UNCHECKED_CAST")
        return if (ContinuationInterceptor === key) this as E else null
    }

    public final override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        // A matching DispatchKey removes this element only when safeCast accepts it; otherwise the
        // context is returned unchanged.
        if (key is DispatchKey<*, *>) return if ((this.key === key) ||
            (key.topKey === this.key)
        ) (if (key.safeCast(this) != null) EmptyCoroutineContext else this) else this
        return if (ContinuationInterceptor === key) EmptyCoroutineContext else this
    }

    public override fun toString(): String {
        return "${javaClass.simpleName}@${Integer.toHexString(System.identityHashCode(this))}"
    }

    public open fun dispatchYield(context: CoroutineContext, block: Runnable) {
        dispatch(context, block)
    }

    public companion object DispatchKeyInstance {
        @JvmField
        public val dispatchKey: DispatchKey<ContinuationInterceptor, TaskDispatcher> =
            DispatchKey(ContinuationInterceptor, { it as? TaskDispatcher })
    }
}
