/*
 * Sets up rows of the media lists. Each instance holds one actionId; when invoked with a holder or
 * a RecyclerView, it casts that argument to the matching view binding and attaches click listeners
 * that report to MediaViewCallbacks. Per-item binding is then handed to ItemBinder, PersonsBinder
 * or SectionDelegate through binding.bind. Action 6 builds a nested ItemsAdapter whose delegates
 * are again DelegateBinder instances sharing the same callback. The companion functions colour an
 * expanded card's vote footer and vote buttons from VoteData.
 */
package app.model2

import android.content.res.ColorStateList
import android.graphics.Color
import android.support.v4.media.session.a_2
import android.view.ViewGroup
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeDiffCallback
import app.adapters2.SectionDelegate
import app.reader.ScrollListener
import app.reader.branches.ColumnBinding
import app.ui.binding.SettingsScreenBinding
import D9.BanClickListener
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import ru.zenvavo.ui.preview.details.adapter.InfoBlockLayoutManager as MediaSectionLayoutManager
import app.helpers.ThemeColors
import app.ui.binding.ButtonRowBinding
import app.ui.binding.ExpandedCardBinding
import app.ui.binding.MaterialCardBinding
import ru.zenvavo.client.model.media.VoteData
import delegates.DelegateViewHolder
import app.ui.binding.ButtonLabelBinding
import app.ui.binding.ChipGroupBinding
import app.ui.binding.ItemBindingRating
import app.team.adapter.ItemBinder
import app.ui.binding.SimpleButtonBinding
import app.ui.presenter.MediaViewCallbacks

/**
 * actionId chooses which binding the argument is cast to. An unmatched value, such as 10 from the
 * nested adapter, is treated as a MaterialCardBinding row.
 */
class DelegateBinder(val callback: MediaViewCallbacks, val actionId: Int) :
    Function1<Any?, Unit> {
    /**
     * p1 is a DelegateViewHolder for every action except 2 and 5, which cast it to RecyclerView.
     * Passing the wrong kind throws ClassCastException.
     */
    override fun invoke(p1: Any?) {
        val binder = callback
        when (this.actionId) {
            0 -> {
                val binding = p1 as DelegateViewHolder
                (binding.binding as SimpleButtonBinding).button.setOnClickListener(
                    SimpleClickListener(
                        binder, 0
                    )
                )
            }

            1 -> {
                val binding = p1 as DelegateViewHolder
                (binding.binding as ChipGroupBinding).emptyText.setText(binding.getString(2131952013))
                (binding.binding as ChipGroupBinding).chipGroup.maxRow = Int.Companion.MAX_VALUE
                // The chip group's row limit is raised to Int.MAX_VALUE before PersonsBinder
                // action 0 takes over per-item binding.
                binding.bind(PersonsBinder(binding, binder, 0))
            }

            // The card opens the media through listener action 1, and its two buttons send
            // onMediaProgress through listener actions 2 and 3. ItemBinder 14 then binds each
            // item.
            3 -> {
                val binding = p1 as DelegateViewHolder
                (binding.binding as ExpandedCardBinding).root
                    .setOnClickListener(AdapterClickListener(binder, binding, 1))
                (binding.binding as ExpandedCardBinding).secondaryButton
                    .setOnClickListener(AdapterClickListener(binding, binder, 2))
                (binding.binding as ExpandedCardBinding).button
                    .setOnClickListener(AdapterClickListener(binding, binder, 3))
                val sec = (binding.binding as ExpandedCardBinding).secondaryButton
                a_2.a(sec, 0.95f, 0f, false, 6)
                val prim = (binding.binding as ExpandedCardBinding).button
                a_2.a(prim, 0.95f, 0f, false, 6)
                binding.bind(ItemBinder(binding, 14))
            }


            // Uses the same card and wiring as action 3, with listener actions 4, 5 and 6 and
            // ItemBinder 17. The card is then restyled with new margins, no background colour and
            // no elevation.
            4 -> {
                val binding = p1 as DelegateViewHolder
                (binding.binding as ExpandedCardBinding).root
                    .setOnClickListener(AdapterClickListener(binder, binding, 4))
                (binding.binding as ExpandedCardBinding).secondaryButton
                    .setOnClickListener(AdapterClickListener(binding, binder, 5))
                (binding.binding as ExpandedCardBinding).button
                    .setOnClickListener(AdapterClickListener(binding, binder, 6))
                val secondaryButton = (binding.binding as ExpandedCardBinding).secondaryButton
                a_2.a(secondaryButton, 0.95f, 0f, false, 6)
                val button = (binding.binding as ExpandedCardBinding).button
                a_2.a(button, 0.95f, 0f, false, 6)
                val cardRoot = (binding.binding as ExpandedCardBinding).rootView
                val lp = cardRoot.layoutParams as ViewGroup.MarginLayoutParams
                // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the card takes the parent's full
                // width; all four margins get the same a_2.u(16) value.
                lp.width = -1
                lp.marginStart = a_2.u(16)
                lp.marginEnd = a_2.u(16)
                lp.topMargin = a_2.u(16)
                lp.bottomMargin = a_2.u(16)
                // The params must be assigned back: setLayoutParams requests a new layout, while
                // editing the fields alone does not.
                cardRoot.layoutParams = lp
                val content = (binding.binding as ExpandedCardBinding).content
                val cLp = content.layoutParams as ViewGroup.MarginLayoutParams
                // The content's end margin is set to 0 and then reassigned for the same reason as
                // the card's params.
                cLp.marginEnd = 0
                content.layoutParams = cLp
                cardRoot.setCardBackgroundColor(Color.TRANSPARENT)
                cardRoot.setCardElevation(0f)
                binding.bind(ItemBinder(binding, 17))
            }

            // Used inside action 6's nested list. A click opens the single person or scrolls to
            // the type's section through listener action 8, then PersonsBinder action 1 binds the
            // row.
            7 -> {
                val binding = p1 as DelegateViewHolder
                (binding.binding as ButtonRowBinding).root.setOnClickListener(
                    AdapterClickListener(
                        binding, binder, 8
                    )
                )
                binding.bind(PersonsBinder(binding, binder, 1))
            }

            6 -> {
                val binding = p1 as DelegateViewHolder
                // The nested adapter has four delegates, each pairing an inflater, an
                // ItemTypeMatcher(3, n) and a DelegateBinder. The n values 10, 7, 14 and 12 go
                // with actions 7, 3, 10 and 9 in that order, and action 10 ends in the else
                // branch.
                val listAdapter = ItemsAdapter(
                    MultiTypeDiffCallback(25), arrayOf<AdapterDelegate<*>>(
                    ColumnBinding(
                        ViewBindingInflater.binderFactory10,
                        ItemTypeMatcher(3, 10),
                        DelegateBinder(binder, 7),
                        ViewBindingFactory.factory10
                    ),
                    ColumnBinding(
                        ViewBindingInflater.binderFactory7,
                        ItemTypeMatcher(3, 7),
                        DelegateBinder(binder, 3),
                        ViewBindingFactory.factory7
                    ),
                    ColumnBinding(
                        ViewBindingInflater.binderFactory14,
                        ItemTypeMatcher(3, 14),
                        DelegateBinder(binder, 10),
                        ViewBindingFactory.factory14
                    ),
                    ColumnBinding(
                        ViewBindingInflater.binderFactory12,
                        ItemTypeMatcher(3, 12),
                        DelegateBinder(binder, 9),
                        ViewBindingFactory.factory12
                    )
                ))
                val list = (binding.binding as SettingsScreenBinding).list
                // setHasFixedSize(true) lets the RecyclerView skip measuring itself again when
                // adapter contents change, so it relies on item changes never altering the list's
                // own size.
                list.layoutManager = MediaSectionLayoutManager(binding)
                list.setHasFixedSize(true)
                val listener = SwipeInterceptListener(false)
                // Action 5 casts its argument to RecyclerView and passes it to
                // callback.bindRecycler, so onTouchEnd must be invoked with that list.
                listener.onTouchEnd = DelegateBinder(binder, 5)
                list.addOnItemTouchListener(listener)
                list.setAdapter(listAdapter)
                list.addOnScrollListener(ScrollListener(4, binding))
                val buttonAdd = (binding.binding as SettingsScreenBinding).firstButton
                // The first button sends the section title to onQueryChanged through listener
                // action 7; the second and third buttons use BanClickListener actions 14 and 13.
                buttonAdd.setOnClickListener(AdapterClickListener(binding, binder, 7))
                a_2.a(buttonAdd, 0.97f, 0.98f, false, 4)
                (binding.binding as SettingsScreenBinding).thirdButton
                    .setOnClickListener(BanClickListener(binding, 13))
                (binding.binding as SettingsScreenBinding).secondButton
                    .setOnClickListener(BanClickListener(binding, 14))
                val layoutHeader = (binding.binding as SettingsScreenBinding).contentLayout
                // Left padding becomes a_2.u(16), top keeps its current value, right is 0 and
                // bottom is a_2.u(10).
                layoutHeader.setPadding(
                    a_2.u(16), layoutHeader.paddingTop, 0,
                    a_2.u(10)
                )
                (binding.binding as SettingsScreenBinding).icon.setVisibility(View.GONE)
                (binding.binding as SettingsScreenBinding).title.setTextSize(16f)
                // SectionDelegate action 2 receives both the holder and the nested adapter built
                // above.
                binding.bind(SectionDelegate(binding, listAdapter, 2))
            }


            // A click on the rating row calls onRefresh through SimpleClickListener action 1, and
            // ItemBinder 18 binds the item.
            8 -> {
                val binding = p1 as DelegateViewHolder
                (binding.binding as ItemBindingRating).root.setOnClickListener(
                    SimpleClickListener(
                        binder, 1
                    )
                )
                binding.bind(ItemBinder(binding, 18))
            }

            // Actions 2 and 5 behave the same, handing the RecyclerView to bindRecycler; action 5
            // is the one wired to the nested list's touch end.
            2 -> {
                val view = p1 as RecyclerView
                binder.bindRecycler(view)
            }

            5 -> {
                val recycler1 = p1 as RecyclerView
                binder.bindRecycler(recycler1)
            }

            // A click on the label row calls onRetry, since SimpleClickListener sends 2 to its
            // else branch. This row has no per-item bind step.
            9 -> {
                val binding = p1 as DelegateViewHolder
                (binding.binding as ButtonLabelBinding).root.setOnClickListener(
                    SimpleClickListener(
                        binder, 2
                    )
                )
            }

            else -> {
                // Reached with action 10 from the nested adapter. A click opens the team through
                // AdapterClickListener action 9, which falls to that listener's else branch, and
                // ItemBinder 19 binds the item.
                val holder = p1 as DelegateViewHolder
                (holder.binding as MaterialCardBinding).rootView.setOnClickListener(
                    AdapterClickListener(
                        binder, holder, 9
                    )
                )
                holder.bind(ItemBinder(holder, 19))
            }

        }
    }
    companion object {
            /**
             * A null vote returns before touching any view. A non-null vote with a null holder
             * throws at holder!!, and the holder must carry an ExpandedCardBinding.
             */
            fun bindVoteState(
                holder: DelegateViewHolder?, vote: VoteData?
            ) {
                if (vote == null) return
                val userVote = vote.userVote
                // The footer shows the net score. For example, 7 up and 3 down gives 4 in the
                // accent colour, 2 up and 5 down gives -3 in the negative colour, and equal counts
                // give 0 in the neutral colour.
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
                // userVote 1 marks the secondary button with an accent icon and an accent
                // background at alpha 20 out of 255. Any other value, null included, gives a
                // neutral icon and a transparent background.
                binding.secondaryButton.setIconTint(
                    ColorStateList.valueOf(
                        if (userVote != null && userVote == 1) accent
                        else ThemeColors.resolveColor(
                            holder.context,
                            2130969962
                        )
                    )
                )
                binding.secondaryButton.setBackgroundTintList(
                    if (userVote != null && userVote == 1) ColorStateList.valueOf(accent).withAlpha(20)
                    else ColorStateList.valueOf(Color.TRANSPARENT)
                )
                // userVote 0 marks the primary button the same way in the negative colour, so at
                // most one button is highlighted at a time.
                binding.button.setIconTint(
                    ColorStateList.valueOf(
                        if (userVote != null && userVote == 0) negative
                        else ThemeColors.resolveColor(
                            holder.context,
                            2130969962
                        )
                    )
                )
                binding.button.setBackgroundTintList(
                    if (userVote != null && userVote == 0) ColorStateList.valueOf(negative).withAlpha(
                        20
                    )
                    else ColorStateList.valueOf(Color.TRANSPARENT)
                )
            }

            /**
             * Runs the same steps as bindVoteState with the same colours, so the same holder and
             * VoteData give the same result.
             */
            fun bindVoteCounts(
                holder: DelegateViewHolder?, vote: VoteData?
            ) {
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
                binding.secondaryButton.setIconTint(
                    ColorStateList.valueOf(
                        if (userVote != null && userVote == 1) accent
                        else ThemeColors.resolveColor(
                            holder.context,
                            2130969962
                        )
                    )
                )
                binding.secondaryButton.setBackgroundTintList(
                    if (userVote != null && userVote == 1) ColorStateList.valueOf(accent).withAlpha(20)
                    else ColorStateList.valueOf(Color.TRANSPARENT)
                )
                binding.button.setIconTint(
                    ColorStateList.valueOf(
                        if (userVote != null && userVote == 0) negative
                        else ThemeColors.resolveColor(
                            holder.context,
                            2130969962
                        )
                    )
                )
                binding.button.setBackgroundTintList(
                    if (userVote != null && userVote == 0) ColorStateList.valueOf(negative).withAlpha(20)
                    else ColorStateList.valueOf(Color.TRANSPARENT)
                )
            }
    }
}
