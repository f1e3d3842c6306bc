package drawer

/** An activity with an end drawer over its tabs: back closes the drawer first, then steps back through the tabs. */
interface DrawerHost {

    /** Closes the end drawer when it is open; true when that consumed the back press. */
    fun openDrawerIfNeeded(): Boolean

    /** Steps back to the previous tab; false leaves the back press to the system. */
    fun handleBack(): Boolean
}
