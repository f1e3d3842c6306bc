package app.main

import ru.zenvavo.ui.preview.image.ImageViewerActivity
import android.view.View
import app.editor.ImageFormatsView
import app.folders.sync.ChapterClickListener
import app.ignore.IgnoreListFragment
import app.runtime.copyToClipboard
import app.ui.presenter.AlternativeNamesSheet
import ru.zenvavo.ui.widgets.LibSwitch

/**
 * One listener class serves many views. kind picks the action, and target is cast to the type that
 * action expects, so a mismatched pair throws ClassCastException on click.
 */
class ClickDispatcher(private val kind: Int, private val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as SourcesBottomSheet).onConfirm()
            9 -> (target as LibSwitch).performClick()
            3 -> (target as IgnoreListFragment).setSearchVisible(true)
            // Kinds 1, 2, 4, 5, 7, 8, 10, 11, 15-17 and the else branch wait in ClickDispatcherPending.kt: no file in the build constructs them.
            // The team page's show-more member row (ChapterItemBinder kind 0): its showMembers (called onClick() where it waited).
            6 -> (target as ChapterClickListener).showMembers()
            12 -> (target as AlternativeNamesSheet).onConfirm()
            13 -> copyToClipboard(target as String)
            // onAddInGallery is optional, and a null callback makes the click do nothing.
            14 -> (target as ImageFormatsView)
                .onAddInGallery
                ?.invoke(target)
            18 -> (target as ImageViewerActivity).animateVisibility(false, false)
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
