/*
 * Migrations producer for any Context-to-migrations function slot; it ignores its context and
 * always returns an empty list.
 */
package app.datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.core.Preferences

internal object EmptyMigrationsProvider : Function1<Context, List<DataMigration<Preferences>>> {

    override fun invoke(context: Context): List<DataMigration<Preferences>> =
        emptyList()
}
