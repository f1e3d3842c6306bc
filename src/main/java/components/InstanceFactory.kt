package components

import registry.Container

/** Makes an instance of a component, drawing on the container for what it needs. */
interface InstanceFactory<T> {
    fun provide(container: Container?): T
}
