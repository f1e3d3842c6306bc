package app.ui.presenter

import androidx.recyclerview.widget.RecyclerView

/**
 * Looks up RecyclerView's non-public method "t" by reflection and makes it accessible.
 */
class RecyclerMethodLookup : Function0<Any?> {
    override fun invoke(): Any? {
        // This throws NoSuchMethodException if RecyclerView declares no zero-argument method "t".
        val declaredMethod = RecyclerView::class.java.getDeclaredMethod("t")
        // The method is not public, so it cannot be invoked without this.
        declaredMethod.isAccessible = true
        return declaredMethod
    }
}
