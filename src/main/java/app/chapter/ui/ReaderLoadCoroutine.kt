package app.chapter.ui

class ReaderLoadCoroutine(val owner: app.comments2.CommentThread, val adapter: com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter, block: o6.k_2, val binding: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder, completion: kotlin.coroutines.Continuation) : kotlin.coroutines.jvm.internal.SuspendLambda(2, completion), (Any?, Any?) -> Any? {
    var stage = 0
    val block: o6.e_2 = block

    override fun create(value: Any?, completion: kotlin.coroutines.Continuation): kotlin.coroutines.Continuation { return ReaderLoadCoroutine(owner, adapter, block as o6.k_2, binding, completion) }
    /**
     * Each call runs on a fresh instance, so stage always starts at 0.
     */
    override fun invoke(value: Any?, completion: Any?): Any? { (create(value as kotlinx.coroutines.CoroutineScope, completion as kotlin.coroutines.Continuation) as ReaderLoadCoroutine).invokeSuspend(Unit); return kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED }
    // Collects the comment state; the collection never completes normally
    override fun invokeSuspend(result: Any?): Any? { val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED; if (this.stage != 0) { if (this.stage != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine"); o6.a_2.f(result); throw B2.b_2() }; o6.a_2.f(result); val owner = this.owner; val state = owner.commentsState; val collector = Q6.j_2(owner, this.adapter, this.block as o6.k_2, binding, 2); this.stage = 1; state.b(collector, this); return suspended }
}
