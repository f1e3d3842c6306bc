/*
 * Maps a kind number to one call on the owning activity, returned lazily through invoke. Kinds 0
 * and 7 both call S, 1 and 8 both call s0, and 2 and any unlisted kind call T. Kind 5 passes c.m_2
 * a fresh provider of kind 4, whose own invocation calls reportFullyDrawn.
 */
package app.reader2

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.h
import tasks.ActivityTask

internal class ActivityLazyProvider(
    private val owner: c.k_2,
    private val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? =
        when (kind) {
            0 -> owner.S()
            1 -> owner.s0()
            2 -> owner.T()
            // A new factory is built on every invoke, and the extras are null when the intent is
            // null.
            3 -> androidx.lifecycle.SavedStateViewModelFactory(
                owner.application,
                owner,
                owner.intent?.extras
            )
            4 -> owner.reportFullyDrawn()
            5 -> c.m_2(
                owner.g,
                ActivityLazyProvider(
                    owner as h,
                    4
                )
            )
            6 -> {
                val owner = owner as h
                val dispatcher = cydeno.A_2(
                    c.d_2(owner, 1)
                )
                // The dispatcher is returned on every SDK level, but it is registered only from 33
                // up.
                if (Build.VERSION.SDK_INT >= 33) {
                    // The observer is registered on the main thread only
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Handler(Looper.getMainLooper()).post(ActivityTask(owner, 15, dispatcher))
                    } else {
                        owner.b.a(c.f(dispatcher, owner))
                    }
                }
                dispatcher
            }
            7 -> owner.S()
            8 -> owner.s0()
            else -> owner.T()
        }
}
