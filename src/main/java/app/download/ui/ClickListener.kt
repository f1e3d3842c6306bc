package app.download.ui

import android.os.Bundle
import android.view.View

import app.downloads2.DownloadsFragment
import app.download.media.LocalMediaSheet

internal class ClickListener(val callback: DownloadsFragment, val holder: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>, val kind: Int) : android.view.View.OnClickListener {

    override fun onClick(view: View?) {
        // Kind 0 reports the media to the callback. Any other kind opens the local media sheet.
        // Both kinds throw if the bound item is not a MediaItem2.
        when (kind) {
            0 -> {
                callback.onMediaClick((holder.g() as MediaItem2).model.media)
            }
            else -> {
                val slug = (holder.g() as MediaItem2).model.media.slug
                val bundle = Bundle()
                // The sheet gets the slug only through this bundle, under the key "slug".
                bundle.putString("slug", slug)
                val sheet = LocalMediaSheet()
                sheet.L1(bundle)
                sheet.S1(callback.U0(), "LocalMediaSheet")
            }
        }
    }
}
