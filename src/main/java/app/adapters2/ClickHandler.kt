package app.adapters2

import com.github.terrakok.cicerone.androidx.FragmentScreen
import android.view.View

import app.fragment.UserFragmentFactory
import app.navigation.router
import app.ui.Callback
import app.ui.MediaListFragment
import app.download.ui.BindingAction
import items.MediaItem2

import ru.zenvavo.ui.home.model.MediaCardItem
import ru.zenvavo.ui.home.model.TopUserItem as ProfileCallbacks

/**
 * Click listener whose action is chosen by kind. Each branch reads the holder's item at
 * click time rather than keeping it from construction. Every branch casts callback to
 * MediaListFragment, so any other Callback throws on click.
 */
class ClickHandler : View.OnClickListener {

    private val binding: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>

    private val callback: Callback

    private val kind: Int

    constructor(callback: Callback, binding: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>, kind: Int) {
        this.kind = kind
        this.callback = callback
        this.binding = binding
    }

    /**
     * Differs from the first constructor only in parameter order. Both end with the same field
     * values.
     */
    constructor(binding: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>, callback: Callback, kind: Int) {
        this.kind = kind
        this.binding = binding
        this.callback = callback
    }

    override fun onClick(view: View?) {
        val localHolder = this.binding
        val localThis = this.callback
        when (this.kind) {
            // Kinds 0-2, 4, 5, 7-9 and the else wait in ClickHandlerPending.kt. Until then a tap does
            // nothing (4, 9 and the else, the section headers' links, are set on rows in the build).
            0, 1, 2, 4, 5, 7, 8, 9 -> {}

            3 -> {
                val item = localHolder.item as MediaItem2
                if (item.placeholder) return
                val item2 = localHolder.item as MediaItem2
                // Precondition: a non-placeholder item has chapterData, otherwise !! throws.
                val model = item2.chapterData!!
                val media = model.toMedia()
                val obj = BindingAction(localHolder, 18)
                val it = localThis as MediaListFragment
                it.openMedia(media, obj)
            }

            6 -> {
                val item = localHolder.item as MediaCardItem
                if (item.isLoading || item.media == null) return
                val it = localThis as MediaListFragment
                val media = (localHolder.item as MediaCardItem).media!!
                it.openMedia(media, null)
            }

            10 -> {
                val item = localHolder.item as ProfileCallbacks
                val user = item.user
                val it = localThis as MediaListFragment
                val token = "profile_${user.id}"
                val factory = UserFragmentFactory(user, 2)
                it.router().navigateTo(FragmentScreen(key = token, clearContainer = false, fragmentCreator = factory))
            }

            else -> {}
        }
    }
}
