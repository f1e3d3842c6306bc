package app.profile

import app.ui.binding.LayoutToolbarBindingD

// ItemClickHandler's mode 0, moved word for word: another version's gender pick of the profile editor (in); only
// DispatchingClickListenerPending.kt's kind 20 creates it, and it reads LayoutToolbarBindingD (rankText), which
// exists in no file (the built editor's binding, EditInformationBinding, has textViewRank). This file stays out.
internal fun ItemClickHandler.onItemClickPending(mode: Int, binding: Any, owner: Any, data: Any, position: Int) {
        when (mode) {
            0 -> {
                val fragment = owner as UserProfileFragment
                val items = data as ArrayList<*>
                val b = binding as LayoutToolbarBindingD

                // Stores the position with the item. The text falls back to a string resource when
                // the item is null.
                fragment.user?.rank = position to items[position]
                val text = fragment.user?.rank?.second as String? ?: fragment.getString(2131952314)
                b.rankText.text = text
                // The popup is dismissed and its reference dropped, so no stale popup is kept.
                fragment.menuHelper?.dismiss()
                fragment.menuHelper = null
            }

        }
}
