/*
 * Runs the action that a BindingAction's kind selects. Each kind casts the stored owner and arg,
 * and the call's argument p1, to the types it needs. Kind 1 hands back the variable it was given,
 * kind 21 returns true, and every other kind returns Unit. Several branches bind a list row: they
 * set click listeners on the row's binding and then call holder.bind. Kinds 13 and 12 work as a
 * pair: kind 13 builds a kind 12 action around the popup and installs it as the menu's item
 * handler, so choosing an item runs kind 12, which dismisses that popup.
 */
package app.ui.actions

import P0.D_2
import V4.t_2
import Y5.F_2
import Y5.G1_2
import adcallbacks.AdCardCallbacks
import adcallbacks.NoticeCallbacks
import ads.AdBinder
import ads.AdClickListener
import ads.AdItemClickListener
import ads.AdSizes
import ads.InformBinder
import ads.InformClickListener
import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import binders.ViewHolderBinder
import c5.E_2
import c5.s_2
import catalog.CatalogFragment
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import databinding.DialogColorPickerBinding
import databinding.DialogFoldersBinding
import databinding.FragmentCatalogBinding
import databinding.ItemAdBinding
import databinding.ItemEditableBinding
import databinding.ItemEditorBinding
import databinding.ItemFolderBinding
import databinding.ItemMediaSubscribeBinding
import databinding.ItemNoticeBinding
import databinding.ItemStatusBinding
import databinding.ItemToggleBinding
import databinding.SheetReaderSettingsBinding
import display.ColorMode
import app.media.adapter.DragTouchListener
import editcallbacks.EditCallbacks
import editing.ActionClickListener
import editing.DragLongClickListener
import editing.EditClickListener
import editing.EditorBinder
import editing.NameTextWatcher
import editor.EditorCallback
import folderactions.FolderClickListener
import folders.CardClickListener
import folders.ColorPickerDialog
import folders.FoldersDialog
import formatting.TextFormatter
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import listbinders.ListItemBinder
import mediacallbacks.MediaCallbacks
import mediaheader.MediaHeaderBinder
import mediaheader.MediaHeaderClickListener
import mediaheader.SubscribePlaceholder
import mediaitems.MediaHeaderItem
import menus.PopupMenuBuilder
import messaging.MessagesFragment
import messaging.MessagesViewModel
import messagestates.LoadingState
import messagestates.RefreshState
import n5.p_2
import notices.NoticeActions
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner
import org.json.JSONArray
import playback.PlaybackState
import player.PlayerSession
import readeractions.UserActionTask
import readersettings.ReaderSettingsSheet
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.ui.reader.ReaderActivity
import sorting.SortType
import app.text.spans2.SpoilerSpan
import statuses.StatusText
import subscribeactions.SubscribeClickListener
import theme.ThemeAttrs
import toggles.ToggleCallbacks
import toggles.ToggleLongClickListener
import toggles.ToggleStateListener

// Moved out of BindingAction.kt: kinds 1, 2, 7, 10-14, 17-22, 24, 25, 27, 28 and the else branch, whose types (DivKit
// variables, ads, the databinding.* bindings, the editing, messaging and reader roles) are not in the
// build and which no compiled code builds (kinds 3, the folders sheet's row, and 9, the filter sheet's
// checkbox row, and 15 and 16, the collection editor's card and name rows, and 23, the comments' header's order, are back). Each goes back into BindingAction.invoke when its caller comes in; this file
// stays out of the build.
internal fun BindingAction.invokePending(p1: Any?): Any? {
        // The casts are the only check on the pairing of kind with owner, arg and p1, so a
        // mismatch throws ClassCastException inside the branch.
        when (kind) {
            1 -> {
                val variable = p1 as p_2
                // A value of the wrong variable type is reported against the owner's view, and the
                // variable is returned without any change.
                if (variable !is n5.h) {
                    D_2.R(
                        (owner as t_2).getView(),
                        IllegalArgumentException("Action requires array variable")
                    )
                    return variable
                }
                // The safe cast turns a value that is not a JSONArray into null, so that case
                // takes the error path instead of throwing.
                val array = variable.b() as? JSONArray
                if (array == null) {
                    D_2.R(
                        (owner as t_2).getView(),
                        IllegalArgumentException("Invalid variable value")
                    )
                    return variable
                }
                // arg is the transform. Its result is handed to variable.f, and the original array
                // is passed in as it stands.
                @Suppress("UNCHECKED_CAST")
                val copy = (arg as (JSONArray) -> JSONArray)(array)
                variable.f(copy)
                // All three paths return the same variable, so the caller gets it back whether or
                // not it changed.
                return variable
            }
            2 -> {
                val holder = p1 as AdapterDelegateViewBindingViewHolder<*, *>
                // The lazy value is first read by the call at 260, so it is created during setup,
                // and that same instance then goes to SubscribeClickListener.
                val placeholderFill = lazy(SubscribePlaceholder)
                // The height is computed once and shared by the subscribe button's listener and
                // the binder at 271.
                val height = android.support.v4.media.session.a_2.u(19)
                val binding = holder.binding as ItemMediaSubscribeBinding
                android.support.v4.media.session.a_2.L(
                    binding.buttonSubscribe,
                    placeholderFill.value as MutableLiveData,
                    owner as LifecycleOwner,
                    0.5f
                )
                android.support.v4.media.session.a_2.a(binding.buttonSubscribe, 0.96f, 0.78f, false, 4)
                // The row click and the subscribe button click both go to the MediaCallbacks held
                // in arg, together with this holder.
                binding.root.setOnClickListener(MediaHeaderClickListener(arg as MediaCallbacks, holder, 1))
                binding.buttonSubscribe.setOnClickListener(
                    SubscribeClickListener(arg, holder, placeholderFill, height)
                )
                // Binding comes after every listener is attached.
                holder.bind(MediaHeaderBinder(holder, height, 1))
                return Unit
            }
            7 -> {
                val variable = p1 as p_2
                val newValue = variable.b()
                @Suppress("UNCHECKED_CAST")
                val host = owner as Ref.ObjectRef<Any?>
                // host.element holds the last value that was forwarded, and only a different
                // value, compared with equals, reaches arg. For the values A, A, B, c is called
                // once for A and once for B. A first value equal to the initial element is never
                // forwarded.
                if (host.element != newValue) {
                    host.element = newValue
                    (arg as H4.d_2).c(newValue)
                }
                return Unit
            }
            10 -> {
                @Suppress("UNCHECKED_CAST")
                (owner as (() -> Any?)?)?.invoke()
                (arg as PlayerSession).playback.setState(PlaybackState.PAUSED)
                return Unit
            }
            11 -> {
                val binding = owner as N6.d_2
                // This cancels the pending runnable on binding.d, so it does not run once this
                // action has fired.
                binding.d.removeCallbacks(arg as Runnable)
                return Unit
            }
            12 -> {
                // p1 is an ordinal into SortType.values(). An index of 0 picks the first constant,
                // and an index past the end throws.
                val index = (p1 as Number).toInt()
                val type = SortType.values()[index]
                val builder = owner as CatalogFragment
                // The non-null assertion throws if the fragment's binding has already been
                // cleared.
                val source = builder.binding!!
                (source as FragmentCatalogBinding).textSort.setText(type.title)
                // The label is set first, then the view model takes the choice, and the menu popup
                // held in arg closes last.
                builder.catalogViewModel().sortType.select(type)
                (arg as PopupWindow).dismiss()
                return Unit
            }
            13 -> {
                val popup = p1 as PopupWindow
                // The popup passed in becomes the kind 12 action's arg, which is what lets a
                // choice close it.
                val clickAction = BindingAction(arg as CatalogFragment, 12, popup)
                val popupTarget = owner as PopupMenuBuilder
                popupTarget.onItemClick = clickAction
                return Unit
            }
            14 -> {
                val name = p1 as String?
                val activity = owner as ReaderActivity
                val writer = activity.readerViewModel().userActions
                val target = arg as LibUser
                // Signed-out users get no action and no message. The task runs on
                // Dispatchers.Default in the writer's scope.
                if (writer.session.isAuthorized()) {
                    M6.C_2.s(writer.scope, kotlinx.coroutines.Dispatchers.Default, 0, UserActionTask(writer, target, name, null), 2)
                }
                return Unit
            }
            17 -> {
                @Suppress("UNCHECKED_CAST")
                val targetList = p1 as MutableList<Any?>
                // The result of S5.o_2 over arg is appended to the list passed in, so a repeated
                // call appends again.
                targetList.add(S5.o_2(arg as List<*>, S5.m_2.f))
                return Unit
            }
            18 -> {
                // p1 is the ordinal of a ColorMode. The sheet's selection is updated before the
                // preference is stored.
                val newColor = ColorMode.values()[(p1 as Number).toInt()]
                ReaderSettingsSheet.bindSelected(arg as SheetReaderSettingsBinding, newColor)
                (owner as ReaderSettingsSheet).settingsViewModel().settings.prefs().setColorMode(newColor)
                return Unit
            }
            19 -> {
                val error = p1 as Throwable
                // A cancellation resets the screen's states to LoadingState plus
                // RefreshState(false). Any other error only runs the cleanup in arg.
                if (error is CancellationException) {
                    val refresh = RefreshState(false)
                    val containerView = owner as MessagesViewModel
                    containerView.submitStates(arrayListOf(LoadingState, refresh))
                } else {
                    @Suppress("UNCHECKED_CAST")
                    val cleanup = arg as () -> Any?
                    cleanup.invoke()
                }
                return Unit
            }
            20 -> {
                val invite = p1 as String?
                val controller = (owner as MessagesFragment).messagesViewModel()
                val sender = arg as LibUser
                // The text may be null and is passed to send as it is.
                controller.repository.send(sender, invite)
                return Unit
            }
            21 -> {
                val request = p1 as F_2
                // Only a Y5.B_2 request adds pages to the deque. Any other request is ignored, but
                // the branch still returns true.
                if (request is Y5.B_2) {
                    val mutator = request.c
                    val pages = mutator.w.a(arg as N5.h)
                    @Suppress("UNCHECKED_CAST")
                    (owner as ArrayDeque<Any?>).addLast(pages)
                }
                return true
            }
            22 -> {
                val entry = (p1 as R4.j_2?)
                @Suppress("UNCHECKED_CAST")
                (owner as (Any?) -> Any?).invoke(entry)
                (arg as l5.p_2).setTag(2131361912, null)
                return Unit
            }
            24 -> {
                val holder = p1 as AdapterDelegateViewBindingViewHolder<*, *>
                val binding = holder.binding as ItemAdBinding
                val adSize = AdSizes.bannerSize(binding.root.width, holder.context, false)
                val adView = BannerAdView(holder.context)
                adView.setAdSize(adSize)
                // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Index 0 at 380 makes the
                // banner the card's first child.
                val params = LinearLayout.LayoutParams(-1, -2)
                params.topMargin = android.support.v4.media.session.a_2.u(12)
                binding.root.addView(adView, 0, params)
                adView.setAdUnitId("AD_UNIT_ID")
                adView.loadAd(AdRequest.Builder().build())
                binding.root.setBackgroundColor(ThemeAttrs.resolveColor(holder.context, 2130968875))
                val pad = android.support.v4.media.session.a_2.u(4)
                val vPad = android.support.v4.media.session.a_2.u(4)
                // The left and top padding use the two computed values, and the bottom padding is
                // kept as it was.
                binding.root.setPadding(
                    vPad,
                    pad,
                    android.support.v4.media.session.a_2.u(4),
                    binding.root.getPaddingBottom()
                )
                val holderEntity = owner as AdCardCallbacks
                val bookmarkManager = arg as O0.b_2
                // Listener kinds 5, 0, 6 and 1 tell the handlers apart. Each handler gets the same
                // object from arg.
                binding.textTitle.setOnClickListener(CardClickListener(holder, holderEntity, bookmarkManager, 5))
                binding.buttonClose.setOnClickListener(AdClickListener(bookmarkManager, 0))
                binding.buttonMenu.setOnClickListener(AdItemClickListener(bookmarkManager, holder, 6))
                binding.textViewRules.setOnClickListener(AdClickListener(bookmarkManager, 1))
                binding.textViewRules.setBackgroundTintList(
                    ColorStateList.valueOf(ThemeAttrs.resolveColor(holder.context, 2130969959)).withAlpha(20)
                )
                android.support.v4.media.session.a_2.a(binding.textViewRules, 0.96f, 0f, false, 6)
                holder.bind(AdBinder(holder, holderEntity, 0))
                return Unit
            }
            25 -> {
                val holderCard = p1 as AdapterDelegateViewBindingViewHolder<*, *>
                val cardBinding = holderCard.binding as ItemNoticeBinding
                // Button clicks go to the NoticeActions owner, while the binder gets the
                // NoticeCallbacks arg.
                cardBinding.buttonInform.setOnClickListener(InformClickListener(owner as NoticeActions, holderCard, 3))
                android.support.v4.media.session.a_2.a(cardBinding.buttonInform, 0.97f, 0.78f, false, 4)
                holderCard.bind(InformBinder(holderCard, arg as NoticeCallbacks, 1))
                return Unit
            }
            27 -> {
                val enabled = (p1 as Boolean)
                val layout = arg as ViewGroup
                (layout as c5.n_2).setNeedClipping(enabled)
                val container = layout.parent
                // Turning clipping off also stops the parent from clipping its children. Turning
                // it on does not restore the parent's setting.
                if (!enabled && container is ViewGroup) {
                    container.setClipChildren(false)
                }
                return Unit
            }
            28 -> {
                val orientation = p1 as G1_2
                // Ordinal 0 maps to 0 and any other ordinal maps to 1, so an ordinal of 2 also
                // gives 1.
                val orientationVal = if (orientation.ordinal == 0) 0 else 1
                (owner as s_2).setOrientation(orientationVal)
                return Unit
            }
            else -> {
                // Every kind not listed above ends here, so an unexpected kind fails on this cast.
                val direction = p1 as G1_2
                val orientationVal = if (direction.ordinal == 0) 0 else 1
                (owner as E_2).setWrapDirection(orientationVal)
                return Unit
            }
        }
}
