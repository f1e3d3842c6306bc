/*
 * Wraps o_2.a_2.a as a function and passes the binder to it unchanged, even when it is null.
 */
package io.appmetrica.analytics.identifiers.impl

import android.os.IBinder

internal object `m_2$a` : Function1<IBinder?, o_2?> {
	override operator fun invoke(iBinder: IBinder?): o_2? = o_2.a_2.a(iBinder)
}
