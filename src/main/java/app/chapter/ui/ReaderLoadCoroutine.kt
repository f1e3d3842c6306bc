@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chapter.ui

import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Collects a page's comment rows (the thread's items) into the page row's nested list, after the rows that [block]
 * holds (the page itself); started by ChapterEndBlock as the row is bound.
 */
internal class ReaderLoadCoroutine(val owner: app.comments2.CommentThread, val adapter: com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter<Any>, block: Lazy<List<Any>>, val binding: delegates.DelegateViewHolder, completion: kotlin.coroutines.Continuation<Any?>?) : kotlin.coroutines.jvm.internal.SuspendLambda(2, completion), (kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<Any?>) -> Any? {
    var stage = 0
    val block: Lazy<List<Any>> = block

    override fun create(value: Any?, completion: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit> { @Suppress("UNCHECKED_CAST") return ReaderLoadCoroutine(owner, adapter, block, binding, completion as kotlin.coroutines.Continuation<Any?>) }
    /**
     * Each call runs on a fresh instance, so stage always starts at 0.
     */
    override fun invoke(value: kotlinx.coroutines.CoroutineScope, completion: kotlin.coroutines.Continuation<Any?>): Any? { return (create(value, completion) as ReaderLoadCoroutine).invokeSuspend(Result.success(Unit)) }
    // Collects the comment state; the collection never completes normally
    public override fun invokeSuspend(result: Result<Any?>): Any? { val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED; if (this.stage != 0) { if (this.stage != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine"); result.throwOnFailure(); throw KotlinNothingValueException() }; result.throwOnFailure(); val owner = this.owner; val state = owner.items; val collector = RowsCollector(this.adapter, this.block); this.stage = 1; val collecting: suspend () -> Unit = { state.collect(collector) }; if (collecting.startCoroutineUninterceptedOrReturn(this) === suspended) return suspended; throw KotlinNothingValueException() }

    /** The nested list shows the head rows, then the thread's rows (none while the thread has none). */
    class RowsCollector(val adapter: com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter<Any>, val head: Lazy<List<Any>>) : kotlinx.coroutines.flow.FlowCollector<List<app.ui.reader.ProfileCallbacks>?> {
        override suspend fun emit(value: List<app.ui.reader.ProfileCallbacks>?) { adapter.items = head.value + value.orEmpty() }
    }
}
