package support

/** The versions found for a module and the pick: -1 local, 1 remote, 0 none. */
class ModuleSelection {
    @JvmField var localVersion = 0
    @JvmField var remoteVersion = 0
    @JvmField var selection = 0
}
