package app.adapters2

import com.github.terrakok.cicerone.androidx.FragmentScreen
import android.view.View

import chapter.model.MangaChapterData
import app.core.ItemTarget
import app.download.ui.BindingAction
import app.navigation.FragmentExtensions
import app.fragment.UserFragmentFactory
import app.readers.ReaderLaunchers
import app.ui.Callback
import app.ui.MarkWatchedCoroutine
import app.ui.MediaListFragment
import app.util3.Session

import ru.zenvavo.ui.home.model.ActionItem
import ru.zenvavo.ui.home.model.CollectionItem
import ru.zenvavo.ui.home.model.ContinueItem
import ru.zenvavo.ui.home.model.ExternalLinkItem
import ru.zenvavo.ui.home.model.HeaderState
import ru.zenvavo.ui.home.model.MediaCardItem
import ru.zenvavo.ui.home.model.MediaItem2
import ru.zenvavo.ui.home.model.TopUserItem as ProfileCallbacks
import ru.zenvavo.ui.home.model.UpdateItem

// Moved out of ClickHandler.kt word for word: kind 0 (a collection card). It uses what is out
// (app.core.ItemTarget is app.core.CollectionLinkParams, out with the collection page). It goes
// back into ClickHandler.onClick when that comes in; this file stays out of the build.
internal fun ClickHandler.onClickPending(localHolder: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder, localThis: Callback) {
        when (this.kind) {
            0 -> {
                val item = localHolder.g() as CollectionItem
                val collection = item.collection
                val it = localThis as MediaListFragment
                val navigator = FragmentExtensions.navigator(it)
                // Token example: a collection with id 42 gives "collection_42". Kind 10 builds
                // "profile_<id>" the same way.
                val token = "collection_${collection.id}"
                val target = ItemTarget(collection.id, collection.sourceId, null)
                navigator.e(FragmentScreen(key = token, clearContainer = false, fragmentCreator = target))
            }
        }
}
