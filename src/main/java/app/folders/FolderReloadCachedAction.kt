/*
 * Passes the flag to loadFolders, same as the plain reload action.
 */
package app.folders

suspend fun FoldersViewModel.folderReloadCachedAction(value: Boolean) {
    loadFolders(value)
}
