/*
 * Runs the bottom bar's callbacks when its buttons layout finishes a layout transition: appearing
 * calls onShow and disappearing calls onHide, when these are set.
 */
package app.reader.zoom

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup
import ru.zenvavo.ui.reader.widgets.ReaderBottomBar

class BottomBarTransitionListener(val barView: ReaderBottomBar) :
  LayoutTransition.TransitionListener {

  override fun startTransition(
    transition: LayoutTransition?,
    container: ViewGroup?,
    view: View?,
    transitionType: Int
  ) {}

  override fun endTransition(
    transition: LayoutTransition?,
    container: ViewGroup?,
    view: View?,
    transitionType: Int
  ) {
    // Transitions of any other child in the container are ignored, as are change transitions of
    // the buttons layout itself.
    if (view != barView.buttonsLayout) {
      return
    }

    when (transitionType) {
      LayoutTransition.APPEARING -> {
        barView.onShow?.invoke() ?: return
      }

      LayoutTransition.DISAPPEARING -> {
        barView.onHide?.invoke() ?: return
      }

      else -> return
    }
  }
}
