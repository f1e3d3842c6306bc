package app.observe

import kotlin.reflect.KProperty

/**
 * Holds a property value and notifies subclasses before and after it changes.
 */
public abstract class ObservableProperty<V>(initialValue: V) {
    private var value = initialValue

    /**
     * The callback which is called before a change to a property value is attempted.
     * The value of the property hasn't been changed yet when this callback is called.
     * If the callback returns true the value of the property is being set, otherwise
     * the assignment is cancelled.
     *
     * @param property the reflection object for the property.
     * @param oldValue the old value
     * @param newValue the new value
     */
    public open fun beforeChange(
            property: KProperty<*>, oldValue: V, newValue: V
    ): Boolean = true

    /**
     * The callback which is called after the change of the property is made.
     * The value of the property has changed when this function is called.
     *
     * @param property the reflection object for the property.
     * @param oldValue the old value
     * @param newValue the new value
     */
    public abstract fun afterChange(
            property: KProperty<*>, oldValue: V?, newValue: V?
    )

    /**
     * Gets the value of the property.
     *
     * @param thisRef the reference to the object the property belongs to.
     * @param property the reflection object for the property.
     *
     * @return the property value.
     */
    public open operator fun getValue(thisRef: Any?, property: KProperty<*>): V {
        return value
    }

    /**
     * Sets the value of the property.
     *
     * @param thisRef the reference to the object the property belongs to.
     * @param property the reflection object for the property.
     * @param value the new value of the property.
     */
    public open operator fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        // oldValue is read before beforeChange runs, so both callbacks get the value from before
        // the assignment.
        val oldValue = this.value
        // A false result leaves the stored value unchanged and afterChange is not called.
        if (!beforeChange(property, oldValue, value)) {
            return
        }
        // The field is updated before afterChange runs, so getValue called from inside afterChange
        // already returns the new value.
        this.value = value
        afterChange(property, oldValue, value)
    }

    override fun toString(): String {
        return "ObservableProperty(value=$value)"
    }
}
