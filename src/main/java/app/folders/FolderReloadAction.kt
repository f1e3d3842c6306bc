/*
 * Reloads folders by passing the flag straight to loadFolders.
 */
package app.folders

suspend fun FoldersViewModel.folderReloadAction(value: Boolean) {
    loadFolders(value)
}
