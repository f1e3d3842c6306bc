/*
 * Holds the outcome of an identifier lookup and packs it into a Bundle under fixed extra keys.
 */
package io.appmetrica.analytics.identifiers.impl

import android.os.Bundle
import io.appmetrica.analytics.coreapi.internal.identifiers.IdentifierStatus

internal data class AdvIdResult(
	val status: IdentifierStatus,
	val advIdInfo: a_2? = null,
	val errorExplanation: String? = null
) {
	fun a(): Bundle {
		val bundle = Bundle()
		// Tracking info is written only when it is present, but the error message is always
		// written, so a null message is stored as a null value.
		advIdInfo?.let {
			bundle.putBundle("io.appmetrica.analytics.identifiers.extra.TRACKING_INFO", it.a())
		}
		bundle.putString("io.appmetrica.analytics.identifiers.extra.STATUS", status.value)
		bundle.putString("io.appmetrica.analytics.identifiers.extra.ERROR_MESSAGE", errorExplanation)
		return bundle
	}
}
