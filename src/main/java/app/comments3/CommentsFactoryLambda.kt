/*
 * Builds one of three objects for a comments fragment, chosen by factoryType. Type 0 gives a
 * DelegateList that is wired to the fragment, to the view model's actions and session manager, and
 * to the popup menu. Type 1 gives a context, and any other type gives the binding's recycler view.
 */
package app.comments3

import android.view.ContextThemeWrapper
import api.SourceLookup
import app.databinding.FragmentCommentsBinding
import app.feed.delegates.DelegateList

class CommentsFactoryLambda(
    val factoryContext: CommentsFragment,
    val factoryType: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (factoryType) {
            0 -> DelegateList(factoryContext, factoryContext, factoryContext.viewModel.actions(), factoryContext.viewModel.authManager, factoryContext.popupMenu!!)

            1 -> if (factoryContext.viewModel.isAvailable()) factoryContext.G1()
            else {
                // When isAvailable is false, the result of G1() is wrapped with the theme that
                // SourceLookup gives for the view model's source.
                val preferredTheme = ContextThemeWrapper(factoryContext.G1(), SourceLookup.findSourceType(factoryContext.viewModel.source).getTheme(factoryContext.E1()))
                preferredTheme
            }

            else -> (factoryContext.binding!! as FragmentCommentsBinding).recyclerView
        }
    }

}
