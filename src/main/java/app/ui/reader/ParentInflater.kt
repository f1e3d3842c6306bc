/*
 * Produces a LayoutInflater from the parent view's context, so inflated views take on that
 * context's theme.
 */
package app.ui.reader

import android.view.LayoutInflater
import android.view.ViewGroup

object ParentInflater : Function1<ViewGroup, LayoutInflater> {

    override fun invoke(parent: ViewGroup) = LayoutInflater.from(parent.context)

}
