package app.recycler

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.pagination.PaginationCallback

/**
 * A scroll listener for RecyclerView to load more items as you approach the end of the RecyclerView
 */
open class EndlessScrollListener : RecyclerView.OnScrollListener {
  var currentPage = 0
  var previousTotal = 0
  /**
   * A public flag; this class only clears it. While it is true, scroll events with zero dy are
   * still processed.
   */
  var loading = false
  var visibleThreshold = 5
  /**
   * When armed, a growth in item count disarms the trigger. When disarmed, nearing the end fires
   * onLoadMore and re-arms it.
   */
  var loadTriggerArmed = true
  lateinit var mLayoutManager: RecyclerView.LayoutManager
    private set

  constructor(layoutManager: GridLayoutManager) {
    mLayoutManager = layoutManager
    // The threshold is five times the span count, so 3 spans give 15.
    visibleThreshold = 5 * layoutManager.spanCount
  }

  constructor(layoutManager: LinearLayoutManager) {
    mLayoutManager = layoutManager
  }

  // Unsupported layout managers leave mLayoutManager uninitialized
  constructor(layoutManager: RecyclerView.LayoutManager) {
    // GridLayoutManager extends LinearLayoutManager, so it must be tested first.
    if (layoutManager is GridLayoutManager) {
      mLayoutManager = layoutManager
      visibleThreshold = 5 * layoutManager.spanCount
    } else if (layoutManager is LinearLayoutManager) {
      mLayoutManager = layoutManager
    } else if (layoutManager is StaggeredGridLayoutManager) {
      mLayoutManager = layoutManager
      visibleThreshold = 5 * layoutManager.spanCount
    }
  }

  /** The screen told when the end nears, for a listener made with one (a paged list's). */
  private var callback: PaginationCallback? = null

  constructor(callback: PaginationCallback, layoutManager: RecyclerView.LayoutManager?) : this(layoutManager!!) {
    this.callback = callback
  }

  open fun onLoadMore(page: Int, totalItemsCount: Int) {
    callback?.onLoadMore()
  }

  override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
    // Don't take any action on changed
    if (dy == 0 && !loading) return

    // This throws UninitializedPropertyAccessException if the constructor matched no supported
    // layout manager.
    val totalItemCount: Int = mLayoutManager.itemCount

    var lastVisibleItemPosition = 0
    val layoutManager = mLayoutManager
    // The staggered case takes the highest position across all of its spans.
    if (layoutManager is StaggeredGridLayoutManager) {
      val lastVisibleItemPositions =
        layoutManager.findLastVisibleItemPositions(null)
      // get maximum element within the list
      lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions)
    } else if (layoutManager is GridLayoutManager) {
      lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
    } else if (layoutManager is LinearLayoutManager) {
      lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
    }

    // If it's still loading, we check to see if the data set count has
    // changed, if so we conclude it has finished loading and update the total item count.
    if (loadTriggerArmed && (totalItemCount > previousTotal)) {
      loadTriggerArmed = false
      previousTotal = totalItemCount
    }

    // Once the last visible item comes within the threshold of the end,
    // load the next page and re-arm the trigger.
    if (!loadTriggerArmed && ((lastVisibleItemPosition + visibleThreshold) > totalItemCount)) {
      // Pre-increment, so the first load passes page 1.
      val pageNumber = (++currentPage)

      onLoadMore(pageNumber, totalItemCount)
      loading = false
      loadTriggerArmed = true
    }
  }

  // Returns the maximum value in the given array.
  private fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
    // An empty array returns 0.
    var maxSize = 0
    for (i in lastVisibleItemPositions.indices) {
      if (i == 0) {
        maxSize = lastVisibleItemPositions[i]
      } else if (lastVisibleItemPositions[i] > maxSize) {
        maxSize = lastVisibleItemPositions[i]
      }
    }
    return maxSize
  }

  /**
   * This leaves loading and visibleThreshold unchanged.
   */
  fun reset() {
    currentPage = 0
    previousTotal = 0
    loadTriggerArmed = true
  }
}
