/*
 * Keeps the locals and progress of a suspended readChapterZipEntries call between resumptions.
 * invokeSuspend records the resumed value and calls that method again, passing this object instead
 * of arguments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chapters

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

// Resumption state for ChapterCache.readChapterZipEntries.
class ZipLoadContinuation(
    val owner: ChapterCache,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var savedInput: Any? = null
    var savedSource: Any? = null
    var entries: ArrayList<Any?>? = null
    var zipRef: Ref.ObjectRef<*>? = null
    var result: Any? = null
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Sets the sign bit and keeps the low bits, so a label of 1 becomes 0x80000001.
        label = label or Integer.MIN_VALUE
        return owner.readChapterZipEntries(null, null, this)
    }
}
