// Kinds 6 and else of DelegateBinder (kinds 3, 4 and 7, the similar cards and the people row, and the companion's vote
// binders are back in it), moved out word for word: kind 6 (the sections row) waits on app.adapter.core.ListAdapter,
// ViewBindingInflater's and ViewBindingFactory's ACTORS..PRODUCERS, MediaSectionLayoutManager, ViewEffects and
// SectionDelegate's mode 2 and on SettingsScreenBinding fields (buttonAdd, layoutHeader, imageViewMore); the else
// (the team row) on ItemBinder's else (TeamInfoItem and a Glide chain under short names).
// Each goes back when what it uses is in; this file stays out of the build.
package app.model2

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeDiffCallback
import delegates.DelegateViewHolder
import app.adapter.core.ListAdapter
import app.adapters2.SectionDelegate
import app.helpers.ThemeColors
import app.reader.ScrollListener
import app.reader.branches.ColumnBinding
import app.team.adapter.ItemBinder
import app.ui.binding.ButtonLabelBinding
import app.ui.binding.ButtonRowBinding
import app.ui.binding.ChipGroupBinding
import app.ui.binding.ExpandedCardBinding
import app.ui.binding.MaterialCardBinding
import app.ui.binding.SettingsScreenBinding
import app.ui.binding.SimpleButtonBinding
import D9.BanClickListener
import app.ui.effects.ViewEffects
import app.ui.presenter.MediaViewCallbacks
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.ui.preview.details.adapter.MediaSectionLayoutManager

internal fun DelegateBinder.pendingCase(p1: Any?) {
        val binder = callback
        when (this.actionId) {
            6 -> {
                val binding = p1 as DelegateViewHolder
                // Each ItemTypeMatcher(3, n) pairs a column with a DelegateBinder action. For
                // example, n = 10 uses action 7 for ACTORS and n = 7 uses action 3 for DIRECTORS.
                val listAdapter = ListAdapter<Any?>(
                    MultiTypeDiffCallback<Any?>(25),
                    ColumnBinding(
                        ViewBindingInflater.ACTORS,
                        ItemTypeMatcher(3, 10),
                        DelegateBinder(binder, 7),
                        ViewBindingFactory.ACTORS
                    ),
                    ColumnBinding(
                        ViewBindingInflater.DIRECTORS,
                        ItemTypeMatcher(3, 7),
                        DelegateBinder(binder, 3),
                        ViewBindingFactory.DIRECTORS
                    ),
                    ColumnBinding(
                        ViewBindingInflater.WRITERS,
                        ItemTypeMatcher(3, 14),
                        DelegateBinder(binder, 10),
                        ViewBindingFactory.WRITERS
                    ),
                    ColumnBinding(
                        ViewBindingInflater.PRODUCERS,
                        ItemTypeMatcher(3, 12),
                        DelegateBinder(binder, 9),
                        ViewBindingFactory.PRODUCERS
                    )
                )
                val list = (binding.binding as SettingsScreenBinding).list
                // With setHasFixedSize(true), RecyclerView skips re-measuring itself when the
                // adapter content changes. Its size must therefore not depend on the items.
                list.layoutManager = MediaSectionLayoutManager(binding)
                list.setHasFixedSize(true)
                // When a touch ends, action 5 passes the RecyclerView to bindRecycler.
                val listener = SwipeInterceptListener(false)
                listener.onTouchEnd = DelegateBinder(binder, 5)
                list.q(listener)
                list.setAdapter(listAdapter)
                list.r(ScrollListener(4, binding))
                val buttonAdd = (binding.binding as SettingsScreenBinding).buttonAdd
                // Action 7 turns the section title into the query when it is non-null.
                buttonAdd.setOnClickListener(AdapterClickListener(binding, binder, 7))
                ViewEffects.applyPressFeedback(buttonAdd, 0.97f, 0.98f, false, 4)
                (binding.binding as SettingsScreenBinding).thirdButton
                    .setOnClickListener(BanClickListener(binding, 13))
                (binding.binding as SettingsScreenBinding).secondButton
                    .setOnClickListener(BanClickListener(binding, 14))
                val layoutHeader = (binding.binding as SettingsScreenBinding).layoutHeader
                layoutHeader.setPadding(
                    ViewEffects.dp(16), layoutHeader.paddingTop, 0,
                    ViewEffects.dp(10)
                )
                (binding.binding as SettingsScreenBinding).imageViewMore.setVisibility(View.GONE)
                (binding.binding as SettingsScreenBinding).title.setTextSize(16f)
                // The item bind step gets the same listAdapter built above, so the columns it
                // fills use these bindings.
                binding.bind(SectionDelegate(binding, listAdapter, 2))
            }

            else -> {
                val holder = p1 as DelegateViewHolder
                (holder.binding as MaterialCardBinding).cardRoot.setOnClickListener(
                    AdapterClickListener(
                        binder, holder, 9
                    )
                )
                holder.bind(ItemBinder(holder, 19))
            }

        }
}

