/*
 * Invoking it calls m_2.a with both maps, f.c(a) and the billing info manager from f.d(a).
 */
package io.appmetrica.analytics.billingv4.impl

internal class g_2(
	private val a: f,
	private val b: Map<*, *>,
	private val c: Map<*, *>
) : Function0<Unit> {
	override operator fun invoke() {
		m_2.a(
			b,
			c,
			f.c(a),
			f.d(a).getBillingInfoManager()
		)
	}
}
