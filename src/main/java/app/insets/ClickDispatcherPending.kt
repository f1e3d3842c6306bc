/*
 * Runs the click cases of ClickDispatcher that are kept apart from its main handler, chosen by the
 * dispatcher's type and acting on its target cast to the class that type is paired with. Each
 * branch does all its work inline. Depending on the type, it resets a list, builds and shows a
 * popup menu of actions, flips and rebuilds the chapter list, offers a 1 to 10 picker, checks and
 * sends a review, or toggles a text field's icon state. The when has no else branch, so a type
 * with no branch makes the click do nothing.
 */
package app.insets

import F3.v0_2
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.core.view.children
import app.ixlaria.FaqFragment
import app.ban.BanListFragment
import app.comments3.CommentsFragment
import app.filter.SortOrder
import app.profile.ProfileEditFragment
import app.profile.SourcesFragment
import app.profile.StorageFragment
import app.reader2.ChapterInfoFragment
import app.reader2.ChaptersFragment as ChapterListFragment
import app.review.ui.EditableRow
import app.review.ui.ReviewEditorFragment
import app.review.ui.ReviewFormFragment
import app.review.ui.ReviewSettingsSheet
import app.review.ui.SubmitReviewBlock
import app.runtime.ActionHandler
import app.state.LoadState
import app.state.RetryController
import app.state.launchWith
import ui.base.BaseFragment
import app.ui.actions2.ItemType
import app.ui.binding.AppBarBindingC
import app.ui.binding.ClickableRowBinding
import app.ui.binding.ItemSwitchBinding
import app.ui.delegates2.BoundLambda
import app.ui.delegates2.BoundLambda2
import app.ui.delegates2.MenuActionClickListener
import app.ui.helpers.BranchEntry
import app.ui.helpers.FiltersFragment
import app.ui.helpers.showToast
import app.wrapper.ExpressionContext
import app.wrapper.MenuAction
import app.wrapper.MenuTag
import app.wrapper.TaggedWrapper
import com.yandex.mobile.ads.features.debugpanel.ui.IntegrationInspectorActivity
import kotlin.jvm.internal.Ref
import ru.zenvavo.client.formatting.json.model.AttachmentData
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.ui.widgets.controls.MenuItem

// Cases of ClickDispatcher that wait for TeamFragment, BanListFragment's Q1 (type 1: the built
// BanListFragment lacks it and builds no ClickDispatcher),
// the other targets imported above to compile (ItemSwitchBinding, type 15, is in without a
// switchView; FaqFragment, type 17, without a Q1; type 7, the sort button of the reader's chapters
// list, ChapterListFragment, which is app.reader2.ChaptersFragment, in, reads another version of the
// reader's view model: viewModel(), settingsRepository, arguments.readOrder, session, readHistory and
// branches are in no form in ReaderViewModel2, whose reverseOrder the list's own sort button calls);
// no file in the build constructs these types but 14, ReviewSettingsSheet's create button, which its one opener,
// the review editor, hides (parameters mode; the editor's own create button sends the review), and which reads
// SubmitReviewBlock, app.state.launchWith, app.ui.helpers.showToast, BoundLambda's kind 8 (the criteria rows'
// reader, in no form) and the sheet's short-named H1 and M1, in no file. They go back when their callers come in;
// this file stays out.
internal fun ClickDispatcher.onClickPending(view: View) {
        // Every branch casts target without a check, so a type paired with a target of another
        // class throws ClassCastException when the view is clicked.
        when (type) {
            0 -> (target as TeamFragment).M1()
            1 -> (target as BanListFragment).Q1()
            2 -> {
                // Type 2 hands a non-null pending value on first. It then moves the list to its
                // first row after the header, and only then asks the list controller to refresh.
                val fragment = target as BaseFragment
                fragment.pending?.let { com.bumptech.glide.g_2.I(fragment, it) }
                val state = fragment.listController
                // When the controller has no list view, the scroll is skipped and only the refresh
                // runs.
                state.listView?.setSelectionAfterHeaderView()
                state.refresh()
            }
            4 -> {
                // Type 4 builds a popup anchored on the clicked view and adds one entry per
                // MenuAction of the wrapper's MenuTag. Without a tag, nothing is added and the
                // popup is still shown with no entries.
                val wrapper = target as TaggedWrapper
                val popupMenu = androidx.appcompat.widget.z_2(view.context, view)
                val menuTag = wrapper.tag as MenuTag?
                if (menuTag != null) {
                    val ctx = menuTag.context as ExpressionContext
                    val divView = ctx.view
                    val menuBuilder = popupMenu.b as m.j_2
                    @Suppress("UNCHECKED_CAST")
                    for (item in menuTag.items as List<MenuAction>) {
                        val size = menuBuilder.f.size
                        val title = item.title
                        val resolver = ctx.resolver
                        // Each title is evaluated against the context's resolver when the click
                        // happens. The new entry gets a MenuActionClickListener holding the view,
                        // the action, the resolver, the tag's ActionHandler and the entry count
                        // read just before this add.
                        menuBuilder.a(
                            0, 0, 0, title.evaluate(resolver) as CharSequence,
                        ).p = MenuActionClickListener(divView, item, resolver, menuTag.handler as ActionHandler, size)
                    }
                }
                // Shows the popup unless it is already showing
                val helper = popupMenu.c as m.s_2
                if (!helper.b()) {
                    if (helper.f == null) {
                        // When the helper's f is null, the click ends in an IllegalStateException
                        // and no menu is shown.
                        throw IllegalStateException("MenuPopupHelper cannot be used without an anchor")
                    }
                    helper.d(0, 0, false, false)
                }
            }
            6 -> {
                val fragment = target as ChapterInfoFragment
                fragment.M1()
            }
            7 -> {
                // Type 7 changes anything only when there are at least two chapters. With zero,
                // one or a null chapter list, the click does nothing.
                val fragment = target as ChapterListFragment
                val viewModel = fragment.viewModel()
                
                if ((viewModel.chapters()?.size ?: 0) > 1) {
                    val state = viewModel.chapterItems
                    // The chapter items get null before the order flips, and get the rebuilt rows
                    // only at the end of the branch.
                    state.k(null)
                    
                    // DESCENDING becomes ASCENDING, and any other value becomes DESCENDING, so two
                    // clicks bring an ascending list back to ascending.
                    viewModel.sortOrder = when (viewModel.sortOrder) {
                        SortOrder.DESCENDING -> SortOrder.ASCENDING
                        else -> SortOrder.DESCENDING
                    }
                    
                    // The new order is written to the reader settings before the rows are rebuilt
                    // from it.
                    viewModel.settingsRepository.readerSettings().setChapterOrder(viewModel.sortOrder)
                    
                    val chapters = viewModel.chapters()
                    val readOrder = viewModel.arguments.readOrder
                    val isDescending = viewModel.sortOrder == SortOrder.DESCENDING
                    val flags = viewModel.session.userKey
                    val readMap = viewModel.readHistory.readChapters(flags)
                    // With branchIndex -1, branch stays null. A null branches value or an index
                    // past its end also gives null through getOrNull, so the rows are then built
                    // without a branch.
                    val branch: Branch? = if (viewModel.branchIndex != -1) {
                        val branches = viewModel.branches.value as List<*>?
                        (branches?.getOrNull(viewModel.branchIndex) as BranchEntry?)?.branch
                    } else null
                    
                    // The rows are built from the chapters, the read order, the new direction, the
                    // read map looked up with the session's user key, and the branch, all in one
                    // call.
                    state.k(com.bumptech.glide.d_2.g(chapters, readOrder, isDescending, readMap, branch))
                }
            }
            10 -> v0_2.I(target as CommentsFragment).c()
            12 -> {
                val row = target as EditableRow
                // Type 12 offers the numbers 1 to 10 as radio items titled "1" to "10".
                val items = buildList {
                    for (number in 1..10) {
                        add(MenuItem(number.toString()))
                    }
                }
                // index is the position of the title equal to the row's current value. For
                // example, a value of "7" gives 6, and a value outside 1 to 10 gives -1.
                val index = items.indexOfFirst { it.title == row.value }
                com.bumptech.glide.d_2.g0(
                    row.fragment.E1(), 2131952031, items, index, 14.0f,
                    android.support.v4.media.session.a_2.u(30), ItemType.RADIO,
                    android.support.v4.media.session.a_2.u(20), BoundLambda2(row, 1, items),
                )
            }
            14 -> {
                val settingsSheet = target as ReviewSettingsSheet
                val editor = settingsSheet.H1() as ReviewEditorFragment
                val binding = editor.binding!! as AppBarBindingC
                val emptyName = Ref.BooleanRef()
                val shortName = Ref.BooleanRef()
                val gridLayout = binding.gridLayout
                // The two flags start false and are only read after every grid child has gone
                // through BoundLambda kind 8. Children it maps to null are left out of criteria.
                val criteria = gridLayout.children
                    .mapNotNull(BoundLambda(emptyName, 8, shortName))
                    .toList()
                // An empty criterion name is checked before a short one. When both flags are set,
                // only the empty-name toast is shown and nothing is sent.
                if (emptyName.element) {
                    editor.showToast(
                        Toast(3, "Поле «Название критерия» обязательно для заполнения."),
                    )
                } else if (!shortName.element) {
                    val viewModel = editor.viewModel()
                    val title = binding.titleInput.text?.toString()
                    val formattingView = binding.formattingView
                    val content = formattingView.getContentJson()
                    val attachments = formattingView.attachments
                    val events = viewModel.events
                    // A null or empty title gives one toast and a title of 1 to 3 characters gives
                    // another; only 4 or more is sent. For example, "Good" is sent and "Bad" is
                    // not.
                    if (!title.isNullOrEmpty()) {
                        if (title.length >= 4) {
                            // Drops duplicate attachments, keeping their order
                            val uniqueAttachments = ArrayList<AttachmentData>()
                            // contains compares with equals, so equal AttachmentData values count
                            // as duplicates. A null attachments list sends an empty one.
                            attachments?.forEach { data ->
                                if (!uniqueAttachments.contains(data)) {
                                    uniqueAttachments.add(data)
                                }
                            }
                            // The submission is launched on Dispatchers.Default with the view
                            // model's exceptionHandler; the click returns without waiting for it.
                            viewModel.launchWith(
                                viewModel.exceptionHandler,
                                kotlinx.coroutines.Dispatchers.Default,
                                SubmitReviewBlock(viewModel, title, content, uniqueAttachments, criteria, null),
                            )
                        } else {
                            // Title errors go out through the view model's events with trySend,
                            // while the criteria errors above are shown by the editor itself.
                            events.trySend(Toast(3, "Количество символов в поле «Заголовок» должно быть не менее 4."),
                            )
                        }
                    } else {
                        events.trySend(Toast(3, "Поле «Заголовок» обязательно для заполнения."),
                        )
                    }
                } else {
                    editor.showToast(
                        Toast(3, "Количество символов в поле «Название критерия» должно быть не менее 3."),
                    )
                }
                // This call runs on every path of type 14, whether the review was sent or a toast
                // was shown.
                settingsSheet.M1()
            }
            // Type 15 forwards the row's click to its switch through performClick, so a tap
            // anywhere on the row acts as a tap on the switch.
            15 -> (target as ItemSwitchBinding).switchView.performClick()
            17 -> (target as FaqFragment).Q1()
            18 -> {
                val state = target as com.google.android.material.datepicker.t_2
                state.P0_3.setEnabled(state.T1().y())
                state.N0.toggle()
                // C0 goes from 1 to 0, and any other value becomes 1.
                state.C0 = if (state.C0 == 1) 0 else 1
                state.X1(state.N0)
                state.W1()
            }
            19 -> {
                val endIcon = target as com.google.android.material.textfield.c_2
                val editText = endIcon.i
                // With no edit text set, nothing is cleared and the follow-up call is skipped too.
                if (editText != null) {
                    editText.text?.clear()
                    endIcon.q()
                }
            }
            20 -> (target as com.google.android.material.textfield.h).u()
            21 -> {
                // Toggles password visibility, keeping the cursor position
                val endIcon = target as com.google.android.material.textfield.r_2
                val editText = endIcon.f
                if (editText != null) {
                    // selectionEnd is read before the transformation is swapped and restored only
                    // when it is not negative; TextView gives -1 when there is no selection.
                    val selectionEnd = editText.selectionEnd
                    // A PasswordTransformationMethod is removed to show plain text. Any other
                    // transformation, including none, is replaced by the password one.
                    if (endIcon.f?.transformationMethod is PasswordTransformationMethod) {
                        endIcon.f?.transformationMethod = null
                    } else {
                        endIcon.f?.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selectionEnd >= 0) {
                        endIcon.f?.setSelection(selectionEnd)
                    }
                    endIcon.q()
                }
            }
            22 -> {
                val state = target as IntegrationInspectorActivity
                IntegrationInspectorActivity.d(state, view)
            }
            23 -> {
                val controller = target as RetryController
                val store = controller.store
                // Type 23 copies the current state with its first property set to true and stores
                // the copy back. The store's state must be a LoadState or the cast throws.
                store.setState((store.state as LoadState).copy(true))
            }
        }
    }
