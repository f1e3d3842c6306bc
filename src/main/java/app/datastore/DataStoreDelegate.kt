// The store is assembled from the datastore library's internal classes.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.datastore

import android.content.Context
import androidx.datastore.core.CorruptionHandler
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataMigrationInitializer
import androidx.datastore.core.DataStore
import androidx.datastore.core.SingleProcessDataStore
import androidx.datastore.core.handlers.NoOpCorruptionHandler
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferencesSerializer
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KProperty

/**
 * Property delegate that lazily creates one preferences [DataStore] and returns it on every read.
 *
 * @param name The name of the preferences file.
 * @param serializer Corruption handler for the store; when null, corruption is not handled.
 * @param produceMigrations Produces the migrations run before the store is first used.
 * @param scope The scope in which the store operations are performed.
 */
internal class DataStoreDelegate(
    val name: String,
    val serializer: ReplaceFileCorruptionHandler<Preferences>?,
    val produceMigrations: (Context) -> List<DataMigration<Preferences>>,
    val scope: CoroutineScope,
) {

    /**
     * Guards one-time creation, so concurrent first reads build a single store.
     */
    val lock = Any()

    /**
     * Volatile, so the read outside synchronized sees a store that another thread created.
     */
    @Volatile
    var store: PreferenceDataStore? = null

    operator fun getValue(
        thisRef: Context,
        property: KProperty<*>,
    ): DataStore<Preferences> =
        store ?: synchronized(lock) {
            // Checked again under the lock, because another thread may have created the store
            // while this one waited.
            if (store == null) {
                // Only the application context is captured, so the long-lived store does not keep
                // thisRef reachable.
                val applicationContext = thisRef.applicationContext
                val corruptionHandler: CorruptionHandler<Preferences>? = serializer
                val migrations = produceMigrations(applicationContext)
                // The file is resolved from name only when the store first needs it; delegates
                // with the same name resolve to the same file.
                val produceFile = { applicationContext.preferencesDataStoreFile(name) }

                // With no handler, NoOpCorruptionHandler rethrows, so a corrupt file surfaces as
                // an error instead of being replaced.
                store = PreferenceDataStore(
                    SingleProcessDataStore(
                        { produceFile() },
                        PreferencesSerializer,
                        listOf(DataMigrationInitializer.getInitializer(migrations)),
                        corruptionHandler ?: NoOpCorruptionHandler(),
                        scope,
                    ),
                )
            }

            // Not null here: it was set above or by an earlier holder of the lock.
            store!!
        }
}
