package permissions

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Registers the storage permission request of a screen ([owner]) in its result [registry] once
 * the screen is created; [requestCode] tells the screens' requests apart.
 */
class StoragePermissionObserver(
    val registry: ActivityResultRegistry,
    val owner: Any,
    val requestCode: Int,
) : DefaultLifecycleObserver {

    lateinit var launcher: ActivityResultLauncher<String>

    /** The answer to the last request; false until one is granted. */
    var granted = false

    override fun onCreate(owner: LifecycleOwner) {
        launcher = registry.register(
            "storage_permission_$requestCode",
            owner,
            ActivityResultContracts.RequestPermission(),
        ) { granted = it }
    }
}
