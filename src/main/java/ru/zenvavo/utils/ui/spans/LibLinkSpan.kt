package ru.zenvavo.utils.ui.spans

import android.content.Context
import android.net.Uri
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import app.text.spans.ToggleClickableSpan

class LibLinkSpan(val context: Context, url: String, var linkState: ToggleClickableSpan?) : URLSpan(url) {

    override fun onClick(widget: View) {
        val link = if (!url.startsWith("https://") && !url.startsWith("http://")) "https://${url}" else url
        com.bumptech.glide.g_2.C0(context, Uri.parse(link))
    }

    override fun updateDrawState(ds: TextPaint) {
        // The link colour is used when there is no linkState or its flag is true. Otherwise the
        // colour is 0, which is fully transparent.
        ds.color = if (linkState?.enabledFlag?.get() == true || linkState == null) {
            ds.linkColor
        } else {
            0
        }
        ds.isUnderlineText = false
    }
}
