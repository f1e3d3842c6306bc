package app.keyboard

import android.content.ClipDescription
import android.net.Uri

/** Content that a keyboard commits (an image, a GIF): its uri, type and link, with read permission on request. */
interface InputContentProvider {

    /** The platform object behind this content, to be put into a Bundle. */
    fun unwrap(): Any

    fun getContentUri(): Uri

    fun requestPermission()

    fun getDescription(): ClipDescription

    fun getLinkUri(): Uri?
}
