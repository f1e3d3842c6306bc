package app.ui

import app.callbacks.CallbackWrapper
import app.fragment.AppInitDispatcher
import app.navigation.Navigation
import app.tasks3.CommentFormRequest
import app.util2.CommonUtils
import ru.zenvavo.client.model.media.Media

// Members of MediaListFragment, as they stood, that wait for what they use: onFilterSelected for
// UserUpdatesHolder and ListScreenFactory (in no file) and a router on MainActivity (it has none;
// its navigationDelegate navigates), loadPreview for PreviewUpdatesHolder (kind 17) and
// app.callbacks.CallbackWrapper (kind 28), in no file. Their only callers, app.adapters2's
// ItemClickListener positions 0 and 3 and ClickHandler's cover taps, wait in those classes' pending
// files. Each goes back into the class as its parts come
// in; this file stays out.

fun MediaListFragment.onFilterSelected(query: String) {
    // Matched on the exact string, so an unknown query does nothing. Each branch also does
    // nothing when no main activity is found.
    when (query) {
        "Топ активных недели" -> {
            val activity = CommonUtils.findMainActivity(this) ?: return
            activity.router.navigateTo(CommentFormRequest("users", UserUpdatesHolder(1), false))
        }
        "top-views" -> {
            val activity = CommonUtils.findMainActivity(this) ?: return
            activity.router.navigateTo(CommentFormRequest("top_views", ListScreenFactory(6), false))
        }
        "Новинки" -> {
            val activity = CommonUtils.findMainActivity(this) ?: return
            activity.router.openCatalog("created_at")
        }
        "Последние коллекции" -> {
            val activity = CommonUtils.findMainActivity(this) ?: return
            activity.router.navigateTo(CommentFormRequest("collections", ListScreenFactory(5), false))
        }
        "history" -> {
            val activity = CommonUtils.findMainActivity(this) ?: return
            activity.router.navigateTo(CommentFormRequest("history", AppInitDispatcher(19), false))
        }
    }
}


fun MediaListFragment.loadPreview(media: Media, callback: ((String) -> Unit)?) {
    val router = Navigation.findRouter(this)
    val callbackItem = CommentFormRequest(
        "preview_${media.timestamp}",
        PreviewUpdatesHolder(media, 17, CallbackWrapper(28, callback)),
        false
    )
    router.e(callbackItem)
}
