package R6;

import app.media.util.a_2;

/**
 * Static setup resolves several class names. Lookup failures are caught and kept as values, so
 * class initialization never fails.
 */
public abstract class u_2 {
    public static final int a;

    static {
        a = 0;
        Throwable exception = new Exception();
        String className = a_2.class.getSimpleName();
        StackTraceElement element = exception.getStackTrace()[0];
        new StackTraceElement("_COROUTINE.".concat(className), "_", element.getFileName(), element.getLineNumber());
        Object coroutinesCleanerClassName;
        try {
            coroutinesCleanerClassName = u6.a_2.class.getCanonicalName();
        } catch (Throwable error) {
            coroutinesCleanerClassName = o6.a_2.b(error);
        }
        // When o6.i_2.a reports a captured error, the fixed class name is used instead of the
        // looked-up one.
        String baseContinuationClassName = (String) (o6.i_2.a(coroutinesCleanerClassName) != null
                ? "kotlin.coroutines.jvm.internal.BaseContinuationImpl" : coroutinesCleanerClassName);
        Object baseDecorateClassName;
        try {
            baseDecorateClassName = u_2.class.getCanonicalName();
        } catch (Throwable error) {
            baseDecorateClassName = o6.a_2.b(error);
        }
        String str = (String) (o6.i_2.a(baseDecorateClassName) != null
                ? "kotlinx.coroutines.internal.StackTraceRecoveryKt" : baseDecorateClassName);
    }
}
