/*
 * Calls loadResults on the search view model with the given force flag.
 */
package app.pages

class ReloadCoroutine(
    private val source: SearchViewModel,
    private val force: Boolean,
) {

    suspend fun run() {
        source.loadResults(force)
    }
}
