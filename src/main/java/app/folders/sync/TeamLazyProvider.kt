/*
 * Supplies one of two lazily built objects for the profile fragment, chosen by id: team adapter
 * delegates for id 0, or otherwise an HTML renderer that treats p and div tags as line breaks.
 */
package app.folders.sync

import app.html.LineBreakTagHandler
import app.html.spans.HtmlRenderer
import app.team.adapter.TeamAdapterDelegates
import databinding.ProfileBinding
import kotlin.jvm.functions.Function0

class TeamLazyProvider(val fragment: ProfileFragment, private val id: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (id) {
            0 -> {
                TeamAdapterDelegates(fragment, false)
            }
            else -> {
                val renderer = HtmlRenderer(fragment.requireActivity(), false)
                val paragraphHandler = LineBreakTagHandler(2)
                renderer.handlers["p"] = paragraphHandler
                // Each handler and the renderer point at each other, so the link is set both ways.
                paragraphHandler.renderer = renderer
                val divHandler = LineBreakTagHandler(2)
                renderer.handlers["div"] = divHandler
                divHandler.renderer = renderer
                // Without a binding the renderer is returned with its view left unset.
                if (fragment.hasBinding()) {
                    renderer.view = (fragment.binding!! as ProfileBinding).textViewDescription
                }
                renderer
            }
        }
    }
}
