package app.folders

import android.os.Bundle
import app.navigation.findScreenNavigator
import app.reader.launch.ReaderLauncher
import app.screens.ScreenRequest
import app.ui.navigation.findRootNavigator
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.ui.profile.bookmarks.model.BookmarkModel

// Members of BookmarksFragment2, as they stood, that wait for what they use: uploadPreview for
// PreviewActionFragment (in no file), openChapter for ReaderLauncher and findRootNavigator (in no
// file), setBookmarkStatus (FolderActionListener's,
// which no caller uses) for FoldersViewModel.setBookmarkStatus (in no file).
// MediaItemClickListener, their caller, is out with them. Each
// goes back into the class as its parts come in; this file stays out.

fun BookmarksFragment2.uploadPreview(file: Media, mediaId: Int?) {
    val navigator = findScreenNavigator()
    // Only the current user's own profile passes the media id on to the preview.
    val previewId: Int? = if (!viewModel.isCurrentUser()) null else mediaId
    navigator.e(ScreenRequest("preview_${file.id}", { PreviewActionFragment(file, previewId) }, false))
}

fun BookmarksFragment2.openChapter(model: BookmarkModel, chapter: Chapter?) {
    val navigator = findRootNavigator() ?: return
    val launcher = ReaderLauncher(requireContext(), model.media, false)
    launcher.setChapter(chapter)
    // The branch, bookmark and content id extras are only attached when viewing the current
    // user's own bookmarks.
    val branch: Branch? = if (viewModel.isCurrentUser()) chapter?.branches?.firstOrNull() else null
    val intent = launcher.intent
    if (branch !== null) {
        intent.putExtra("ru.zenvavo.reader.branch", branch)
    }
    val bookmark: Bookmark? = if (viewModel.isCurrentUser()) model.bookmark else null
    if (bookmark !== null) {
        intent.putExtra("ru.zenvavo.extra.bookmark", bookmark)
    }
    val contentId: Long? = if (viewModel.isCurrentUser()) model.chapter?.id else null
    if (contentId !== null) {
        intent.putExtra("ru.zenvavo.extra.bookmark_content_id", contentId)
    }
    navigator.open(launcher)
}

fun BookmarksFragment2.setBookmarkStatus(folder: Folder, mediaId: Int, next: androidx.lifecycle.MutableLiveData<Boolean>) {
    viewModel.setBookmarkStatus(folder.id, mediaId, next)
}

