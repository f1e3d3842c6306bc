package versions

import android.content.Context
import support.ModuleSelection

/** Chooses between a module's local and remote versions. */
interface ModulePolicy {
    fun select(context: Context, name: String, versions: VersionSource): ModuleSelection
}
