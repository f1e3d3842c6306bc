package app.reader

import app.filter.ContentType
import app.filter.SortOrder
import ru.zenvavo.client.model.media.Media

/**
 * Each instance serves one caseIndex, so the fragment creates a separate handler per observer or
 * binder. The cast in each branch throws ClassCastException if a value of another type arrives.
 */
class ActionHandler(
  val fragment: MediaFragment,
  val caseIndex: Int,
) : Function1<Any?, Unit> {
  override fun invoke(p1: Any?): Unit {
    when (caseIndex) {
    0 -> {
      // Cases 0, 1, 3, 4 and 5 ignore the new value and always do a full reset reload.
      val sort = p1 as SortOrder
      fragment.reload(reset = true)
    }
    1 -> {
      val m = p1 as Media
      fragment.reload(reset = true)
    }
    2 -> {
      // Only false clears the refresh spinner; true leaves it running.
      if (!(p1 as Boolean)) {
        fragment.binding.swipeRefresh.isRefreshing = false
      }
    }
    3 -> {
      val query = p1 as String
      fragment.reload(reset = true)
    }
    4 -> {
      val contentType = p1 as ContentType
      fragment.reload(reset = true)
    }
    5 -> {
      val folder = p1 as CommentSortField
      fragment.reload(reset = true)
    }
    // 6 and else (the action row's and the search row's binds): in ActionHandlerPending.kt
    }
  }
}
