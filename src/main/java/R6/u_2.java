/*
 * Holds one public constant, a, set to zero. Its static initializer builds a stack frame labelled
 * with the a_2 class name, using this initializer's own file and line. It then resolves two
 * canonical class names. Each lookup sits in a try block, so an error becomes a Kotlin Result
 * failure and is replaced by a literal fallback name.
 */
package R6;

import app.media.util.a_2;

public abstract class u_2 {
    public static final int a;

    static {
        a = 0;
        Throwable exception = new Exception();
        String className = a_2.class.getSimpleName();
        StackTraceElement element = exception.getStackTrace()[0];
        // The file name and line number come from element zero of a fresh exception's stack trace,
        // which is the frame of this static initializer.
        new StackTraceElement("_COROUTINE.".concat(className), "_", element.getFileName(), element.getLineNumber());
        Object coroutinesCleanerClassName;
        try {
            coroutinesCleanerClassName = kotlin.coroutines.jvm.internal.BaseContinuationImpl.class.getCanonicalName();
        } catch (Throwable error) {
            coroutinesCleanerClassName = kotlin.ResultKt.createFailure(error);
        }
        // A Failure from the catch is swapped for the fully qualified literal, so the String cast
        // only ever receives a string.
        String baseContinuationClassName = (String) (coroutinesCleanerClassName instanceof kotlin.Result.Failure
                ? "kotlin.coroutines.jvm.internal.BaseContinuationImpl" : coroutinesCleanerClassName);
        Object baseDecorateClassName;
        try {
            baseDecorateClassName = u_2.class.getCanonicalName();
        } catch (Throwable error) {
            baseDecorateClassName = kotlin.ResultKt.createFailure(error);
        }
        String str = (String) (baseDecorateClassName instanceof kotlin.Result.Failure
                ? "kotlinx.coroutines.internal.StackTraceRecoveryKt" : baseDecorateClassName);
    }
}
