/*
 * Produces a saved-state Bundle in one of two modes set by the constructor. Type 0 registers
 * itself with a ViewStateHelper under the Restarter key and saves its class-name set under
 * "classes_to_restore". Type 1 calls y on the held h and returns an empty Bundle.
 */
package app.state

import android.os.Bundle
import androidx.appcompat.app.h

class RestartStateProvider : FolderItemListener {
	val type: Int
	val state: Any

    constructor(registry: ViewStateHelper) {
    	type = 0
    	state = LinkedHashSet<String>()
        registry.registerProvider(
            "androidx.savedstate.Restarter", this
        )
    }
    
    constructor(activity: h) {
    	type = 1
    	state = activity
    }

    override fun saveState(): Bundle {
    	when (type) {
    		0 -> {
    			val ret = Bundle()
    			val classNames = ArrayList(state as LinkedHashSet<String>)
    			ret.putStringArrayList("classes_to_restore", classNames)
    			return ret
    		}
    		else -> {
    			val ret = Bundle()
    			(state as h).y()
    			return ret
    		}
    	}
    }
}
