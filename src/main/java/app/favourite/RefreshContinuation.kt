/*
 * Reloads the person's details first, then the favourite state.
 */
package app.favourite

suspend fun PersonDetailViewModel.refreshPerson() {
    loadPersonInfo()
    loadFavourite(false)
}
