/*
 * Reader holder whose page content lives in binding.pageLayout. Showing reveals the content and
 * hides the loading view, image setting and clearing go to the layout, and recycling un-hides the
 * image after the base cleanup.
 */
package app.chapter.ui

import android.net.Uri
import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.listing2.MangaListView
import app.manga.reader.ProgressStore
import app.ui.reader.ReaderViewHolder

class PageViewHolder(
	itemView: View,
	loader: ProgressStore,
	delegateCallback: MangaListView,
	lifecycleOwner: LifecycleOwner,
) : ReaderViewHolder(itemView, loader, delegateCallback, lifecycleOwner) {
	
	override fun clearPage() {
		binding.pageLayout.clearImage()
	}
	
	override fun showPage() {
		contentView.visibility = View.VISIBLE
		loadingView?.visibility = View.GONE
		binding.pageLayout.setImageHidden(false)
	}
	
	override fun onRecycle() {
		super.onRecycle()
		binding.pageLayout.setImageHidden(false)
	}
	
	override fun setImage(uri: Uri, status: Int) {
		binding.pageLayout.showPage(uri, status)
	}
}
