/*
 * Opens the File held in the shared reference as a ZipFile inside a two-argument suspend lambda.
 * invoke builds a fresh copy through create and runs it at once, so the work never suspends.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chapters

import java.io.File
import java.util.zip.ZipFile
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

// Opens the zip archive whose file is held by the shared reference.
internal class ZipOpenAction(
    val fileHolder: Ref.ObjectRef<*>,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        return ZipOpenAction(fileHolder, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        // Each call gets its own instance that shares the same fileHolder.
        return (create(p1, p2) as ZipOpenAction).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed resume is rethrown before the archive is opened.
        result.throwOnFailure()
        // Throws if the element is null or not a File, and ZipFile throws if the file is
        // unreadable; the receiver owns the open archive and must close it.
        return ZipFile(fileHolder.element as File)
    }
}
