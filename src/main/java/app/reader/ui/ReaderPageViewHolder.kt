/*
 * Binds a reader page whose pageLayout is a ReaderPageLayout, passing the base holder's show,
 * set-image, loading and clear requests on to that layout.
 */
package app.reader.ui

import android.net.Uri
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.manga.reader.ProgressStore
import app.listing2.MangaListView as ReaderPageListener
import app.ui.reader.ReaderViewHolder as BindingFragment
import ru.zenvavo.ui.reader.widgets.ReaderPageLayout

class ReaderPageViewHolder(view: View,
                           progressStore: ProgressStore,
                           listener: ReaderPageListener,
                           bindingListener: androidx.lifecycle.LifecycleOwner
) : BindingFragment(view,progressStore, listener,bindingListener) {


    /**
     * Assumes binding.pageLayout is a ReaderPageLayout, and the cast throws otherwise.
     */
    override fun showPage() {
        getContentView().isVisible = true
        // loadingView may be null; then only the content view and the image are shown.
        loadingView?.isGone = true
        (binding.pageLayout as ReaderPageLayout).setImageHidden(false)
    }


    override fun setImage(source: Uri,id:Int) {
        (binding.pageLayout as ReaderPageLayout).showPage(source,id)
    }

    override fun showLoading() {
        // The base loading state is applied first, and then the image is hidden until showPage
        // unhides it.
        super.showLoading()
        (binding.pageLayout as ReaderPageLayout).run {
            setImageHidden(true)
        }
    }

    /**
     * Removes the layout's image rather than only hiding it, unlike showLoading.
     */
    override fun clearPage() {
        (binding.pageLayout as ReaderPageLayout).clearImage()
    }
}
