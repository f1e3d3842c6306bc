package app.download

import android.view.View

// Moved out of ArchiveTask.kt: modes 1 and 2, DivKit view actions whose types (V4, Y5, O4, M5,
// C0) are not in the build and which no file constructs. They go back into ArchiveTask.invoke
// when those types come in; this file stays out of the build.
internal fun archiveTaskPending(first: Any, second: Any, third: Any, fourth: Any, mode: Int): Any? {
        return when (mode) {
            1 -> {
                val view = first as V4.t_2
                try {
                    view.`getDiv2Component$div_release`().h()
                        .b(view.`getBindingContext$div_release`(), second as View, (third as Y5.f2_2).a, fourth as O4.b_2)
                } catch (t: M5.e_2) {
                    // M5.e_2 is swallowed when a_2.c accepts it, so h().a() below still runs.
                    // Otherwise it is rethrown.
                    if (!androidx.appcompat.app.a_2.c(t)) {
                        throw t
                    }
                }
                view.`getDiv2Component$div_release`().h().a()
                Unit
            }
            2 -> {
                val binder = first as C0.f
                @Suppress("UNCHECKED_CAST")
                val actions = fourth as List<Nothing>
                binder.h(
                    second as V4.k_2,
                    third as View,
                    actions,
                    "double_click"
                )
                Unit
            }
            else -> throw IllegalArgumentException("mode $mode")
        }
}
