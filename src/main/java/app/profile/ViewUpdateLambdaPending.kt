/*
 * Runs one of several view updates picked by the callback's id. Each case casts the callback's
 * receiver to the screen or object it acts on, and casts p1 to the value it was handed. Case 3
 * fills a source filter row with one tab per source type. Cases 4, 7, 12, 14, 17 and 18 show or
 * hide views, show a toast, reload, stop a refresh or close a popup. Any other id disposes the
 * receiver. removeShow keeps those tabs' checked state in step with the row item's selected ids,
 * and every case returns Unit.
 */
package app.profile

import android.app.Activity
import android.net.Uri
import android.support.v4.media.session.a_2
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.view.iterator
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.insets.DispatchingClickListener
import app.dispatch.DispatchClickListener
import app.comments.CommentUtils
import app.comments.PermissionUtils
import app.comments.model.Branch
import app.comments.items.CommentText
import app.comments.items.CommentSpacer
import app.reader.actions.ImageActionCallback
import app.reader2.ShareImageTask
import app.storage.SaveImageAction
import app.ui.actions2.MenuFragment
import app.comments4.MangaDetailViewModel
import app.comments4.TitleFragment
import app.comments4.SimilarRulesFragment
import app.ui.binding.ItemSourceFilterBinding
import app.ui2.CheckableOverlayView
import app.ui2.SourceFilterItem
import app.editor.ImageFormatsView
import app.pages.BaseListFragment
import app.manga.data.MangaPage
import app.download.ui.BindingAction
import app.helpers.ThemeColors
import app.media.MediaListFragment
import app.popup.PopupController
import app.toast.ToastUtils
import app.core2.VersionData
import app.util.Disposable
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.zenvavo.client.model.Toast as LibToast
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.feature.main.ui.MainActivity
import ru.zenvavo.ui.reader.ReaderActivity
import ru.zenvavo.ui.widgets.edittext.EditTextFormattingView
import ui.account.AccountSettingsFragment
import ui.base.launchWithLoading
import np.NPFog
import java.io.File
import java.io.FileInputStream

// Cases of ViewUpdateLambda that wait for what they use, moved word for word (11, the page menu's
// pick, and 13, ChapterDownloadDialog's, are back): those of 12 and 17 (SimilarRulesFragment,
// app.media's MediaListFragment) are in, but only CheckedIndicesClickListener (out) makes 12 and no
// file makes 17; 3 needs SourceFilterItem and
// ItemSourceFilterBinding, 18 PopupController and the else Disposable (in no file); the receivers of
// 4, 7 and 14 are in without what they read (MainActivity's layoutNavigation and setBottomMargin,
// AccountSettingsFragment's hasBinding and nestedScrollView, TitleFragment's reload). The companion's
// removeShow waits for SourceFilterItem and ItemSourceFilterBinding too (CheckableOverlayView, its
// tab, is in). No file in the build uses them; they go back when their callers come in; this file
// stays out.
@Suppress("UNCHECKED_CAST")
internal fun ViewUpdateLambda.invokePending(p1: Any?): Any? {
        // The id picks the case, so the receiver must be of the type that case casts to, or the
        // cast throws ClassCastException.
        when (id) {
            // Each SourceType adds a divider and then a tab to the root, so n types add 2n views
            // before buttonCheck is wired.
            3 -> {
                val holder = p1 as AdapterDelegateViewBindingViewHolder<SourceFilterItem, ItemSourceFilterBinding>
                for (type in SourceType.values()) {
                    val root = holder.binding.root
                    val divider = View(holder.context)
                    divider.setBackgroundColor(ThemeColors.resolveColor(divider.context, 2130969066))
                    root.addView(divider, a_2.u(1), -1)
                    val tab = CheckableOverlayView(holder.context)
                    // The tab's icon is chosen from the activity's theme, so this case needs an
                    // Activity as its receiver.
                    val iconRes = type.getThemeRes(receiver as Activity)
                    val icon = ImageView(tab.context)
                    icon.setImageResource(iconRes)
                    tab.icon = icon
                    val params = FrameLayout.LayoutParams(a_2.u(24), a_2.u(24))
                    params.gravity = Gravity.CENTER
                    tab.addView(icon, params)
                    // removeShow reads this label back as an Int id to match it against the item's
                    // selected ids.
                    tab.label = type.apiSlug
                    // Each tab's click goes to DispatchingClickListener kind 22 with the holder,
                    // so the click can reach the row's item.
                    tab.setOnClickListener(DispatchingClickListener(tab, 22, holder))
                    holder.binding.root.addView(tab, a_2.u(36), -1)
                }
                holder.binding.buttonCheck.setOnClickListener(DispatchClickListener(holder, 8))
                val buttonCheck = holder.binding.buttonCheck
                a_2.a(buttonCheck, 0.96f)
                holder.bind(BindingAction(holder, 27))
            }
            4 -> {
                // A null update hides the update row and its view and passes false to
                // setBottomMargin; a non-null one shows them and writes its versionName.
                val update = p1 as VersionData?
                val activity = receiver as MainActivity
                activity.requireBinding().layoutNavigation.linearLayoutUpdate.isVisible = update != null
                activity.requireBinding().layoutNavigation.view.isVisible = update != null
                activity.setBottomMargin(2131362566, a_2.u(3), a_2.s(2.5f).toInt(), update != null)
                if (update != null) {
                    activity.requireBinding().layoutNavigation.textViewUpdate.text = update.versionName
                }
            }
            7 -> {
                val isLoading = p1 as Boolean
                val fragment = receiver as AccountSettingsFragment
                // The flag can arrive after the view is gone, so the binding is touched only while
                // it exists; while loading, the progress bar shows and the scroll content hides.
                if (fragment.hasBinding()) {
                    fragment.binding.progressBar.isVisible = isLoading
                    fragment.binding.nestedScrollView.isVisible = !isLoading
                }
            }
            12 -> {
                val toast = p1 as LibToast
                (receiver as SimilarRulesFragment).dialog?.window?.decorView?.let {
                    ToastUtils.showToast(it, toast, 0, a_2.s(12.0f), 10)
                }
            }
            14 -> {
                // Any non-null value reloads the title; null does nothing.
                if (p1 != null) {
                    (receiver as TitleFragment).reload()
                }
            }
            17 -> {
                // Only false ends the refresh indicator; true leaves it as it is.
                if (!(p1 as Boolean)) {
                    (receiver as MediaListFragment).binding.swipeRefresh.isRefreshing = false
                }
            }
            18 -> {
                // The popup is read through the ref when the callback runs, so whatever popup it
                // holds then is dismissed; a null element is skipped.
                val popup = (receiver as Ref.ObjectRef<*>).element as PopupController?
                popup?.dismiss()
            }
            else -> {
                // Any Throwable from dispose is swallowed, so a failed disposal never reaches the
                // caller.
                try {
                    (receiver as Disposable).dispose()
                } catch (t: Throwable) {
                    // failures while disposing are ignored
                }
            }
        }
        return Unit
    }

    /** Updates the checked state of every enabled source tab from the item's selected ids. */
    fun removeShow(
        holder: AdapterDelegateViewBindingViewHolder<SourceFilterItem, ItemSourceFilterBinding>,
        predicate: Boolean,
    ) {
        val root = holder.binding.root
        for (view in root) {
            // Only CheckableOverlayView children are updated, which skips the dividers between
            // them, and disabled tabs keep their state.
            if (view is CheckableOverlayView) {
                if (view.isEnabled) {
                    val selectedIds = holder.item.selectedIds
                    // A null selectedIds unchecks every enabled tab; otherwise a tab is checked
                    // when its label, as an Int, is among the ids, so label "2" with ids [1, 2] is
                    // checked.
                    val checked = if (selectedIds != null) {
                        selectedIds.contains(view.label!!.toInt())
                    } else {
                        false
                    }
                    view.updateChecked(checked, predicate)
                }
            }
        }
    }
