/*
 * Handles taps on a media row. Kind 0 asks the fragment to preview the row's media, and any other
 * kind opens a delete-storage sheet for its slug. Both paths cast the holder's item to MediaItem2,
 * so the holder must be bound to one.
 */
package app.download.ui

import android.os.Bundle
import android.view.View

import app.downloads2.DownloadsFragment
import app.download.delete.DeleteStorageSheet

internal class ClickListener(val callback: DownloadsFragment, val holder: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>, val kind: Int) : android.view.View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                callback.loadPreview((holder.item as MediaItem2).model.media)
            }
            else -> {
                val slug = (holder.item as MediaItem2).model.media.slugUrl
                val bundle = Bundle()
                bundle.putString("slug", slug)
                val sheet = DeleteStorageSheet()
                sheet.arguments = bundle
                sheet.show(callback.childFragmentManager, "LocalMediaSheet")
            }
        }
    }
}
