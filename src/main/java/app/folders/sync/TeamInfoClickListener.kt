/*
 * Handles clicks for two kinds of target, chosen by id and by the constructor that built the
 * listener. Ids 0 to 3 come from the second constructor. Each of them casts the stored values back
 * to the fragment, the team and the profile binding, builds a text from pos and the second value
 * of one team link, and hands that text and one of the binding's layouts to the calls shown. The
 * first constructor always sets id 4, so it reaches the else branch, which opens a person dialog
 * for the holder's item.
 */
package app.folders.sync

import android.view.View
import androidx.lifecycle.MutableLiveData
import app.errors.LibraryView as PersonCallback
import app.ui.delegates.FavouriteBinder as PersonDialogListener
import catalog.model.PersonItem
import databinding.ProfileBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.zenvavo.client.model.team.TeamExtended

// The fields hold different objects depending on the constructor used, selected by id
class TeamInfoClickListener : View.OnClickListener {
    val id: Int
    /**
     * The untyped fields hold a PersonCallback, holder and lazy loading state from the first
     * constructor, or a fragment, team and binding from the second, and onClick reads them back
     * only through casts that match.
     */
    val fragment: Any
    val adapterItem: Any
    val itemBinding: Any
    val pos: Int

    constructor(callback: PersonCallback, holder: AdapterDelegateViewBindingViewHolder<*, *>, loading: Lazy<MutableLiveData<Boolean>>, pos: Int) {
        id = 4
        fragment = callback
        adapterItem = holder
        itemBinding = loading
        this.pos = pos
    }

    constructor(fragment: ProfileFragment, pos: Int, adapterItem: TeamExtended, itemBinding: ProfileBinding, id: Int) {
        this.id = id
        this.fragment = fragment
        this.pos = pos
        this.adapterItem = adapterItem
        this.itemBinding = itemBinding
    }

    override fun onClick(v: View?) {
        when (id) {
            // The ids map to links as follows: 0 reads index 2 for content, 1 reads index 3 for
            // subscribers, 2 reads index 0 for titles and 3 reads index 1 for likes.
            0 -> {
                val fragment = this.fragment as ProfileFragment
                val adapterItem = this.adapterItem as TeamExtended
                val itemBinding = this.itemBinding as ProfileBinding
                // With fewer than three links, or null links, getOrNull yields null and the text
                // becomes "2 null" for pos 2.
                com.bumptech.glide.f.p(fragment.requireContext(), "$pos ${adapterItem.links?.getOrNull(2)?.second}", 0f, fragment, null, 94).r(itemBinding.linearLayoutContent, 0, android.support.v4.media.session.a_2.u(4))
            }
            1 -> {
                val fragment = this.fragment as ProfileFragment
                val adapterItem = this.adapterItem as TeamExtended
                val itemBinding = this.itemBinding as ProfileBinding
                com.bumptech.glide.f.p(fragment.requireContext(), "$pos ${adapterItem.links?.getOrNull(3)?.second}", 0f, fragment, null, 94).r(itemBinding.linearLayoutSubscribers, 0, android.support.v4.media.session.a_2.u(4))
            }
            2 -> {
                val fragment = this.fragment as ProfileFragment
                val adapterItem = this.adapterItem as TeamExtended
                val itemBinding = this.itemBinding as ProfileBinding
                com.bumptech.glide.f.p(fragment.requireContext(), "$pos ${adapterItem.links?.getOrNull(0)?.second}", 0f, fragment, null, 94).r(itemBinding.linearLayoutTitles, 0, android.support.v4.media.session.a_2.u(4))
            }
            3 -> {
                val fragment = this.fragment as ProfileFragment
                val adapterItem = this.adapterItem as TeamExtended
                val itemBinding = this.itemBinding as ProfileBinding
                com.bumptech.glide.f.p(fragment.requireContext(), "$pos ${adapterItem.links?.getOrNull(1)?.second}", 0f, fragment, null, 94).r(itemBinding.linearLayoutLikes, 0, android.support.v4.media.session.a_2.u(4))
            }
            else -> {
                val callback = fragment as PersonCallback
                val holder = adapterItem as AdapterDelegateViewBindingViewHolder<*, *>
                // Reading value builds the lazy loading state on the first click if nothing has
                // built it yet.
                val loading = itemBinding as Lazy<*>
                // The holder's item must be a PersonItem here, or the cast throws.
                callback.showPersonDialog(
                    (holder.item as PersonItem).person,
                    loading.value as MutableLiveData<Boolean>,
                    PersonDialogListener(holder, pos, 0)
                )
            }
        }
    }
}
