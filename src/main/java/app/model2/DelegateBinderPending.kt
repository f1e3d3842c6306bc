// Kinds 3, 4, 6, 7 and else of DelegateBinder (kind 8, the rating row, is back in it) and its companion's vote binders, moved out word for
// word: they wait on app.team.adapter.ItemBinder and PersonsBinder (out), ViewEffects, SectionDelegate,
// app.adapter.core.ListAdapter, MediaSectionLayoutManager and a ScrollListener of its own (in no file) and on
// binding fields (buttonVoteUp, linearLayoutVotes, layoutHeader, cardRoot...) that the written bindings lack.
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
            3 -> {
                val binding = p1 as DelegateViewHolder
                (binding.binding as ExpandedCardBinding).root
                    .setOnClickListener(AdapterClickListener(binder, binding, 1))
                (binding.binding as ExpandedCardBinding).buttonVoteUp
                    .setOnClickListener(AdapterClickListener(binding, binder, 2))
                (binding.binding as ExpandedCardBinding).buttonVoteDown
                    .setOnClickListener(AdapterClickListener(binding, binder, 3))
                // Up and down buttons get the same press feedback, apart from the root click,
                // which opens the media.
                val sec = (binding.binding as ExpandedCardBinding).buttonVoteUp
                ViewEffects.applyPressFeedback(sec, 0.95f, 0f, false, 6)
                val prim = (binding.binding as ExpandedCardBinding).buttonVoteDown
                ViewEffects.applyPressFeedback(prim, 0.95f, 0f, false, 6)
                binding.bind(ItemBinder(binding, 14))
            }


            // The same vote card as action 3, but wired to actions 4–6. It is restyled to sit flat
            // inside its parent.
            4 -> {
                val binding = p1 as DelegateViewHolder
                (binding.binding as ExpandedCardBinding).root
                    .setOnClickListener(AdapterClickListener(binder, binding, 4))
                (binding.binding as ExpandedCardBinding).buttonVoteUp
                    .setOnClickListener(AdapterClickListener(binding, binder, 5))
                (binding.binding as ExpandedCardBinding).buttonVoteDown
                    .setOnClickListener(AdapterClickListener(binding, binder, 6))
                val secondaryButton = (binding.binding as ExpandedCardBinding).buttonVoteUp
                ViewEffects.applyPressFeedback(secondaryButton, 0.95f, 0f, false, 6)
                val button = (binding.binding as ExpandedCardBinding).buttonVoteDown
                ViewEffects.applyPressFeedback(button, 0.95f, 0f, false, 6)
                val cardRoot = (binding.binding as ExpandedCardBinding).root
                val lp = cardRoot.layoutParams as ViewGroup.MarginLayoutParams
                // -1 is MATCH_PARENT, so the card spans the full width of its parent.
                lp.width = -1
                lp.marginStart = ViewEffects.dp(16)
                lp.marginEnd = ViewEffects.dp(16)
                lp.topMargin = ViewEffects.dp(16)
                lp.bottomMargin = ViewEffects.dp(16)
                cardRoot.layoutParams = lp
                val content = (binding.binding as ExpandedCardBinding).linearLayoutVotes
                val cLp = content.layoutParams as ViewGroup.MarginLayoutParams
                // Clears the end margin on the vote row.
                cLp.marginEnd = 0
                content.layoutParams = cLp
                // A transparent background and zero elevation draw the card without its own
                // surface or shadow.
                cardRoot.setCardBackgroundColor(Color.TRANSPARENT)
                cardRoot.setCardElevation(0f)
                binding.bind(ItemBinder(binding, 17))
            }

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

            7 -> {
                val binding = p1 as DelegateViewHolder
                (binding.binding as ButtonRowBinding).root.setOnClickListener(
                    AdapterClickListener(
                        binding, binder, 8
                    )
                )
                binding.bind(PersonsBinder(binding, binder, 1))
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

        /**
         * The footer shows the net score, upVotes − downVotes. It uses the accent colour above
         * zero, the negative colour below zero, and the neutral colour at zero. For example, 12 up
         * and 15 down shows "-3" in the negative colour.
         */
        fun DelegateBinder.Companion.bindVoteState(
            holder: DelegateViewHolder?, vote: VoteData?
        ) {
            // A null vote returns before holder is used and leaves the views unchanged. With a
            // non-null vote, a null holder throws at holder!!.
            if (vote == null) return
            val userVote = vote.userVote
            val votes = vote.upVotes - vote.downVotes

            // positive, negative and neutral colours come from theme attributes
            val accent = ThemeColors.resolveColor(holder!!.context, 2130969231)
            val negative = ThemeColors.resolveColor(holder.context, 2130969727)
            val binding = holder.binding as ExpandedCardBinding

            binding.footer.setText(votes.toString())
            binding.footer.setTextColor(
                when {
                    votes > 0 -> accent
                    votes < 0 -> negative
                    else -> ThemeColors.resolveColor(holder.context, 2130969962)
                }
            )
            // userVote 1 tints the up icon with the accent colour. Any other value, including
            // null, uses the neutral colour.
            binding.buttonVoteUp.setIconTint(
                ColorStateList.valueOf(
                    if (userVote != null && userVote == 1) accent
                    else ThemeColors.resolveColor(
                        holder.context,
                        2130969962
                    )
                )
            )
            // The highlight background uses alpha 20 out of 255, a faint wash behind the icon.
            // Otherwise the background is transparent.
            binding.buttonVoteUp.setBackgroundTintList(
                if (userVote != null && userVote == 1) ColorStateList.valueOf(accent).withAlpha(20)
                else ColorStateList.valueOf(Color.TRANSPARENT)
            )
            // userVote 0 highlights the down button with the negative colour. 1, null or any other
            // value leaves it neutral.
            binding.buttonVoteDown.setIconTint(
                ColorStateList.valueOf(
                    if (userVote != null && userVote == 0) negative
                    else ThemeColors.resolveColor(
                        holder.context,
                        2130969962
                    )
                )
            )
            binding.buttonVoteDown.setBackgroundTintList(
                if (userVote != null && userVote == 0) ColorStateList.valueOf(negative).withAlpha(
                    20
                )
                else ColorStateList.valueOf(Color.TRANSPARENT)
            )
        }

        /**
         * Renders the footer and vote buttons by the same rules as bindVoteState. A null vote
         * leaves the views unchanged, and a null holder with a non-null vote throws.
         */
        fun DelegateBinder.Companion.bindVoteCounts(
            holder: DelegateViewHolder?, vote: VoteData?
        ) {
            // Returns before holder!! is reached, so a null holder is accepted only together with
            // a null vote.
            if (vote == null) return
            val userVote = vote.userVote
            val votes = vote.upVotes - vote.downVotes

            // positive, negative and neutral colours come from theme attributes
            val accent = ThemeColors.resolveColor(holder!!.context, 2130969231)
            val negative = ThemeColors.resolveColor(holder.context, 2130969727)
            val binding = holder.binding as ExpandedCardBinding

            binding.footer.setText(votes.toString())
            binding.footer.setTextColor(
                when {
                    votes > 0 -> accent
                    votes < 0 -> negative
                    else -> ThemeColors.resolveColor(holder.context, 2130969962)
                }
            )
            binding.buttonVoteUp.setIconTint(
                ColorStateList.valueOf(
                    if (userVote != null && userVote == 1) accent
                    else ThemeColors.resolveColor(
                        holder.context,
                        2130969962
                    )
                )
            )
            binding.buttonVoteUp.setBackgroundTintList(
                if (userVote != null && userVote == 1) ColorStateList.valueOf(accent).withAlpha(20)
                else ColorStateList.valueOf(Color.TRANSPARENT)
            )
            binding.buttonVoteDown.setIconTint(
                ColorStateList.valueOf(
                    if (userVote != null && userVote == 0) negative
                    else ThemeColors.resolveColor(
                        holder.context,
                        2130969962
                    )
                )
            )
            binding.buttonVoteDown.setBackgroundTintList(
                if (userVote != null && userVote == 0) ColorStateList.valueOf(negative).withAlpha(20)
                else ColorStateList.valueOf(Color.TRANSPARENT)
            )
        }
