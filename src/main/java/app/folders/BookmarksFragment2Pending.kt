package app.folders

import ru.zenvavo.client.model.media.Folder

// A member of BookmarksFragment2, as it stood, that waits for what it uses: setBookmarkStatus
// (FolderActionListener's in the first commit, which no file calls) for
// FoldersViewModel.setBookmarkStatus (in no file). It goes back into the class when that comes in;
// this file stays out. (uploadPreview and openChapter, the bookmark rows' clicks, are back.)

fun BookmarksFragment2.setBookmarkStatus(folder: Folder, mediaId: Int, next: androidx.lifecycle.MutableLiveData<Boolean>) {
    viewModel.setBookmarkStatus(folder.id, mediaId, next)
}

