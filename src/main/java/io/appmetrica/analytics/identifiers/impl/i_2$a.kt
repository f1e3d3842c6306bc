package io.appmetrica.analytics.identifiers.impl

import android.os.IBinder

internal object `i_2$a` : Function1<IBinder?, l_2?> {
	override operator fun invoke(iBinder: IBinder?): l_2? {
		l_2.a_2.a
		// Uses a local implementation when present, otherwise wraps the binder in a proxy.
		return if (iBinder == null) {
			null
		} else {
			// queryLocalInterface returns an object only when the binder lives in this process.
			val localInterface = iBinder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService")
			if (localInterface != null && localInterface is l_2) localInterface else l_2.a_2.a_3(iBinder)
		}
	}
}
