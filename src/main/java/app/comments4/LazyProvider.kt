/*
 * Function object whose result depends on kind: 0 builds a new DelegateList on each call, 1
 * returns the fragment's recycler view, and any other value returns the context.
 */
package app.comments4

import androidx.recyclerview.widget.RecyclerView
import app.feed.delegates.DelegateList
import app.ui.binding.RecyclerListBinding

class LazyProvider(val owner: ArticleCommentsFragment, val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when(kind) {
            0-> DelegateList(owner, owner, owner.viewModel.flowPreferences.delegateConfig(), owner.viewModel.authManager, owner.htmlRenderer!!)
            1-> ownerlist
            else->owner.requireContext()
        }
    }

    val ownerlist:RecyclerView
        get() = (owner.binding!! as RecyclerListBinding).recyclerView
}
