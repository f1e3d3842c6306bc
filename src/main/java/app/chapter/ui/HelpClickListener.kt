/*
 * Handles help-related clicks in the reader. Kind 1 opens a VoteBottomSheetFragment with a fixed
 * article slug argument. Every other kind, including 0, passes the activity, its view model's
 * flowPreferences and its layout inflater to d_2.T. Both paths assume callback.value is a
 * ReaderActivity.
 */
package app.chapter.ui

import android.os.Bundle
import android.view.View
import app.ixlaria.VoteBottomSheetFragment
import app.compat.TaggedWrapper
import ru.zenvavo.ui.reader.ReaderActivity

internal class HelpClickListener : View.OnClickListener {

    private val callback: TaggedWrapper
    private val kind: Int

    override fun onClick(v: View?) {
        when (kind) {
            // Kind 0 and the else branch run identical code.
            0 -> ((callback.value as ReaderActivity).viewModel.flowPreferences).let { prefs ->
                com.bumptech.glide.d_2.T(
                  callback.value as ReaderActivity,
                  prefs,
                  (callback.value as ReaderActivity).layoutInflater
                )
            }
            1 -> {
                // The arguments bundle is attached before show, so the fragment already has its
                // "articleSlug" when it is created.
                VoteBottomSheetFragment().apply {
                    arguments = Bundle().apply {
                        putString("articleSlug", "37--obshhie-pravila-saita-priciny-banov")
                    }
                }.show(
                  (callback.value as ReaderActivity).supportFragmentManager,
                  "FAQBottomSheet"
                )
            }
            else -> ((callback.value as ReaderActivity).viewModel.flowPreferences).let { prefs ->
                com.bumptech.glide.d_2.T(
                  callback.value as ReaderActivity,
                  prefs,
                  (callback.value as ReaderActivity).layoutInflater
                )
            }
        }
    }

    constructor(callback: TaggedWrapper, i: Int) {
        this.kind = i
        this.callback = callback
    }
}
