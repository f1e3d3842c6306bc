/*
 * Reacts to lifecycle events in one of two roles chosen by kind. Kind 0 sets a ViewStateHelper's
 * saveAllowed on ON_START and clears it on ON_STOP. Any other kind, on ON_DESTROY, releases each
 * ExpressionContext the binder's map holds for that owner, removes it from the dispatcher and
 * drops the owner's entry, all under binder.lock.
 */
package app.state

import app.runtime.ViewBinder
import div.ExpressionContext
import app.dispatch.ItemProvider
import lifecycle.LifecycleEvent
import lifecycle.LifecycleEventObserver
import lifecycle.LifecycleOwner

class StateObserver(val kind: Int, val owner: Any) : LifecycleEventObserver {

	override fun onStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
		when (kind) {
			0 -> {
				val helper = owner as ViewStateHelper		
				if (event == LifecycleEvent.ON_START) {
					helper.saveAllowed = true
				} else if (event == LifecycleEvent.ON_STOP) {
					helper.saveAllowed = false
				}
			}
			else -> {
				val binder = owner as ViewBinder
				synchronized (binder.lock) {
					when (event) {
						LifecycleEvent.ON_DESTROY -> {
							val expressionContexts = (binder.map as HashMap<Any?, Any?>)[source] as Set<ExpressionContext>?
							if (expressionContexts != null) {
								expressionContexts.forEach { context ->
									context.release()
									(binder.dispatcher as ItemProvider).remove(context)
								}
							}
							(binder.map as HashMap<Any?, Any?>).remove(source)
						}
						else -> {}
					}
				}
			}
		}
	}
}
