package registry

/** The registry of components that an [components.InstanceFactory] draws from. */
interface Container
