package tabs

/** A host whose screens open through its [TabsRegistry]. */
interface TabsRegistryOwner {
    fun getEventChannel(): TabsRegistry
}
