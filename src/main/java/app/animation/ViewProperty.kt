/*
 * Maps an integer id to a property accessor for animations. get returns null for ids 0 to 4, the
 * view's clip bounds for id 6 and the switch thumb position for any other id. set writes the thumb
 * position for every id.
 */
package app.animation

import android.util.Property
import android.view.View
import ru.zenvavo.ui.widgets.LibSwitch

class ViewProperty<O : Any, V : Any>(type: Class<V>?, name: String?, val propertyId: Int) : Property<O, V>(type, name) {
    override fun get(`object`: O): V? = when (propertyId) {
        // Ids 5 and 7 to 12 wait in ViewPropertyPending.kt
        0 -> null
        1 -> null
        2 -> null
        3 -> null
        4 -> null
        6 -> (`object` as View).clipBounds
        else -> (`object` as LibSwitch).thumbPosition
    } as? V

    @Suppress("UNCHECKED_CAST")
    override fun set(`object`: O, value: V) {
        // Going through Number lets an Int, Float or Double animated value drive the float thumb
        // position.
        when (propertyId) {
            // Ids 0 to 12 wait in ViewPropertyPending.kt
            else -> (`object` as LibSwitch).thumbPosition = (value as Number).toFloat()
        }
    }
}
