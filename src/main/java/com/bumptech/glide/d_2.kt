package com.bumptech.glide

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.widget.EditText
import app.core2.AppPreferences
import auth.AuthHost
import app.chapters.EmptyMessage
import app.listing2.BranchItem
import app.listing2.BranchItem2
import app.reader.progress.EpisodeDownload
import app.helpers.ThemeColors
import app.profile.ViewUpdateLambda
import app.insets.ModelStringAction
import app.ui.actions2.ItemType
import app.ui.actions2.MenuLayout
import ru.zenvavo.ui.widgets.controls.MenuItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.collection.PopupMenuHandler
import app.feed.delegates.LayoutInflaterFactory
import app.ui.binding.RulesItemBinding
import app.adapters.CommentBindAction
import app.adapters.DelegateClickListener
import app.comments.CommentsSortType
import app.comments.items.CommentPlaceholder
import app.comments3.CommentActions
import app.core2.SessionManager
import app.feed.delegates.ItemActionListener
import app.feed.delegates.VoteClickListener
import app.feed.items.ReviewItem
import app.html.spans.HtmlRenderer
import app.ui.binding.DetailPanelBinding
import com.fredporciuncula.flow.preferences.Preference
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import D9.BanClickListener
import app.bookmarks.folder.ClickHandler
import ru.zenvavo.R
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter

/**
 * The app's own colour and dialog helpers, which the build the sources come from merged under
 * this short name. The `defaults` argument is the bit mask of the arguments left at their
 * defaults.
 */
@Suppress("ClassName")
object d_2 {

    /** [color] with its alpha set to [fraction] (0 to 1) of opaque. */
    @JvmStatic
    fun J(fraction: Float, color: Int): Int = ThemeColors.withAlpha(fraction.coerceIn(0f, 1f), color)

    /**
     * Asks to confirm [message]: the positive button reads [positiveText] and runs [onConfirm];
     * the negative one only closes. [theme] 0 keeps the context's dialog theme.
     */
    @JvmStatic
    @JvmOverloads
    fun c0(
        context: Context, message: CharSequence, positiveText: Int, theme: Int = 0,
        title: CharSequence? = null, onConfirm: () -> Any?,
    ) {
        MaterialAlertDialogBuilder(context, theme)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Shows [title] and [message] with a close button; [onDismiss] runs once it is gone. */
    @JvmStatic
    fun d0(context: Context, title: CharSequence, message: CharSequence, defaults: Int, onDismiss: () -> Unit) {
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { onDismiss() }
            .show()
    }

    /**
     * Asks for one line of text under [title], the field holding [text] at first; its OK hands
     * what was typed to [onInput] (ViewUpdateLambda kind 0, the profile editor's name).
     */
    @JvmStatic
    fun d0(context: Context, title: CharSequence, text: CharSequence?, defaults: Int, onInput: ViewUpdateLambda) {
        val field = EditText(context).apply { setText(text); setSingleLine() }
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setView(field)
            .setPositiveButton(android.R.string.ok) { _, _ -> onInput(field.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    @JvmStatic
    fun c0(
        context: Context, message: CharSequence, positiveText: Int, theme: Int,
        title: CharSequence?, onConfirm: () -> Any?, defaults: Int,
    ) = c0(context, message, if (positiveText != 0) positiveText else android.R.string.ok, theme, title, onConfirm)

    /**
     * The title page's chapter rows: the chapters of [branch] (all of them without one, and a
     * chapter that names no branches in any), in the list's order or reversed when [descending];
     * [EmptyMessage] when none is left. With no [branch], a chapter of several branches gets a
     * [BranchItem] row per branch, any other chapter one [BranchItem2]. The rows of chapter
     * [currentId] are the read one; a row's download in [queued] gives its state and progress.
     */
    @JvmStatic
    fun g(
        chapters: List<Chapter>?, currentId: Long?, descending: Boolean,
        queued: List<EpisodeDownload>?, branch: Branch?,
    ): List<Any> {
        val shown = chapters.orEmpty().filter { chapter ->
            branch == null || chapter.branches.isNullOrEmpty() || chapter.branches!!.any { it.branchId == branch.branchId }
        }
        if (shown.isEmpty()) return listOf(EmptyMessage)
        return (if (descending) shown.reversed() else shown).flatMap { chapter ->
            val rows = if (branch == null && chapter.branches.orEmpty().size > 1) {
                chapter.branches!!.map { BranchItem(chapter, it) to it }
            } else {
                val rowBranch = if (branch == null) chapter.branches?.firstOrNull() else chapter.findBranchById(branch.branchId)
                listOf(BranchItem2(chapter, rowBranch) to rowBranch)
            }
            rows.map { (row, rowBranch) ->
                if (row is BranchItem) row.isCurrent = chapter.id == currentId
                if (row is BranchItem2) row.isCurrent = chapter.id == currentId
                queued?.find { it.matchesPath(chapter.id, rowBranch?.branchId) }?.let {
                    row.state = it.status
                    row.progress = it.progress
                }
                row
            }
        }
    }

    /**
     * A list of [items] to pick one from, under the string [title] (none when null), the current
     * pick [selected] (-1 for none) marked. Rows take [textSize] sp, [itemHeight] px and icons of
     * [iconSize] px where these are above 0, else the list's own; [itemType] RADIO and ITEM rows
     * are drawn alike. A pick closes the dialog and hands its position to [onPick].
     */
    @JvmStatic
    @JvmOverloads
    fun g0(
        context: Context, title: Int?, items: List<MenuItem>, selected: Int, textSize: Float,
        itemHeight: Int, itemType: ItemType?, iconSize: Int, onPick: (Int) -> Unit, defaults: Int = 0,
    ) {
        val list = MenuLayout(context)
        if (textSize > 0f) list.textSize = textSize
        if (itemHeight > 0) list.itemHeight = itemHeight
        if (iconSize > 0) list.iconSize = iconSize
        list.setItems(items)
        list.populate()
        list.getChildAt(selected)?.isSelected = true
        val builder = MaterialAlertDialogBuilder(context).setView(list)
        if (title != null) builder.setTitle(title)
        val dialog = builder.show()
        list.itemClickListener = { position ->
            dialog.dismiss()
            onPick(position)
        }
    }

    /** The sign-in prompt of a signed-out user: the sign-in of the activity under [context], when it has one. */
    @JvmStatic
    fun a0(context: Context?, themeId: Int?) {
        var base = context
        while (base is ContextWrapper && base !is AuthHost) base = base.baseContext
        (base as? AuthHost)?.startOAuth()
    }

    /** The sign-in prompt of a signed-out user as a dialog in [fragmentManager] (the main screen's, D1_2.J), under [tag]. */
    @JvmStatic
    fun a0(fragmentManager: androidx.fragment.app.FragmentManager, tag: String?) =
        com.google.android.gms.internal.measurement.D1_2.J(fragmentManager, tag)

    /** Runs [action], after confirming [message] when there is one. */
    @JvmStatic
    fun f0(activity: Activity, message: CharSequence?, action: () -> Unit) {
        if (message == null) action() else c0(activity, message, android.R.string.ok) { action() }
    }

    /**
     * Asks for the note of an ignore, the field holding [text] at first; its OK hands what was
     * typed to [onInput] (ModelStringAction, the profile's ignore).
     */
    @JvmStatic
    fun f0(activity: Activity, text: CharSequence?, onInput: ModelStringAction) {
        val field = EditText(activity).apply { setText(text); setSingleLine() }
        MaterialAlertDialogBuilder(activity)
            .setView(field)
            .setPositiveButton(android.R.string.ok) { _, _ -> onInput(field.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** The comments' view settings: how many reply levels a thread shows (commentsMaxLevel). */
    @JvmStatic
    fun T(activity: Activity, prefs: AppPreferences, inflater: LayoutInflater) {
        val levels = (1..5).map { it.toString() }.toTypedArray()
        MaterialAlertDialogBuilder(activity)
            .setSingleChoiceItems(levels, prefs.commentsMaxLevel.get() - 1) { dialog, which ->
                prefs.commentsMaxLevel.set(which + 1)
                dialog.dismiss()
            }
            .show()
    }

    /**
     * The comments block's header row ([CommentPlaceholder]) on RulesItemBinding (LayoutInflaterFactory 2), set up by
     * PopupMenuHandler's rules-row kind: its header takes [sort]'s popup, its buttons the view settings and the comment
     * form, its rules text the rules sheet of [actions]; the title shows when [withTitle]; it shows [sort]'s order.
     */
    @JvmStatic
    fun k(actions: CommentActions, sort: Preference<CommentsSortType>?, withTitle: Boolean): AdapterDelegate<List<Any>> =
        adapterDelegateViewBinding<CommentPlaceholder, Any, RulesItemBinding>({ inflater, parent ->
            LayoutInflaterFactory.buttonsInflater(inflater, parent) as RulesItemBinding
        }) { PopupMenuHandler(2, sort, actions, withTitle)(this) }

    /**
     * A comment row (a [ReviewItem] on DetailPanelBinding, bound by CommentBindAction) with its
     * reply, report, author, vote and expand buttons, which [actions] serve; a tap on its score shows
     * the ups and downs, one on a pinned row's pin the copy label (DelegateClickListener 1 and 2,
     * handed [owner]); its dropdown's menu (ClickHandler 3) tells one's own comment by [session]'s user.
     */
    @JvmStatic
    fun l(actions: CommentActions, owner: LifecycleOwner, session: SessionManager?, renderer: HtmlRenderer): AdapterDelegate<List<Any>> =
        adapterDelegateViewBinding<ReviewItem, Any, DetailPanelBinding>({ inflater, parent -> DetailPanelBinding.inflate(inflater, parent) }) {
            val voting = MutableLiveData(false)
            binding.buttonReply.setOnClickListener(ItemActionListener(actions, this, 4))
            binding.buttonReport.setOnClickListener(ItemActionListener(actions, this, 0))
            binding.imageView.setOnClickListener(ItemActionListener(actions, this, 2))
            binding.textViewName.setOnClickListener(ItemActionListener(actions, this, 3))
            binding.buttonVoteUp.setOnClickListener(VoteClickListener(actions, this, voting, 0))
            binding.buttonVoteDown.setOnClickListener(VoteClickListener(actions, this, voting, 1))
            binding.buttonExpand.setOnClickListener(BanClickListener(this, 4))
            binding.textViewVotes.setOnClickListener(DelegateClickListener(this, owner, 1))
            binding.buttonDropdown.setOnClickListener(ClickHandler(this, session, actions, 3))
            binding.imageViewSticky.setOnClickListener(DelegateClickListener(this, owner, 2))
            bind(CommentBindAction(this, renderer, 1))
        }
}
