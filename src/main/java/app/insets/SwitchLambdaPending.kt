/*
 * Runs one of several small actions chosen by caseIndex, with receiver, captured and payload
 * holding whatever that case needs and cast back to its type when invoke runs. Many cases wire a
 * list holder's binding: they set click, text and touch listeners and pass a bind callback to
 * holder.f. Others cancel a download task, walk a cursor, push resolved layout values into views,
 * or react to a picked menu index by updating state and dismissing a popup. Cases 21, 26 and 28
 * install a SwitchLambda running case 20, 25 or 27 as a menu adapter's item click, so a pick in
 * that popup flows into those cases.
 */
package app.insets

import Y5.F6_2
import Y5.G6_2
import Y5.H1
import Y5.I1_2
import Y5.O1_2
import Y5.P1_2
import Y5.c2_2
import Y5.e6_2
import Y5.m1_2
import Y5.z5_2

import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.View
import android.widget.PopupWindow

import catalog.CatalogController
import catalogheader.HeaderButtonClick
import databinding.ActivityMainBinding
import databinding.CatalogHeaderBinding
import databinding.FilterBinding
import databinding.ItemCardBinding
import databinding.ReaderPageBinding
import databinding.SearchEmptyBinding
import display.DisplayOptions
import downloads.DownloadManager
import expand.ExpandClick
import filter.FilterFragment
import holderactions.HolderAction
import items.ItemListener
import itemviews.ItemBind
import itemviews.ItemButtonClick
import itemviews.ItemClick
import itemviews.ItemTextChanged
import links.LinkMovement
import menu.MenuAdapter
import prefs.ReaderPreferences
import querytext.QueryTextListener
import readerholders.PageBind
import readerholders.PageButtonClick
import readerholders.PageGestureListener
import readerpages.PageGestures
import readerpages.ReaderHost
import searchscreen.SearchFragment
import searchscreen.SearchScreen
import searchscreen.SuggestionSearch
import session.CurrentSource
import sorting.SortDialog
import sorting.SortOrder
import sorting.SortState
import sortmenu.SortMenu
import sortmenu.SortMenuAction
import sourceaware.SourceAware
import sources.SourceDialog
import suggestions.Suggestion
import tasks.DownloadTask
import touch.GestureTouchListener
import typemenu.TypeMenu
import typemenu.TypeMenuAction
import viewmenu.ViewMenu
import viewmenu.ViewMenuAction

import ru.zenvavo.R
import ru.zenvavo.client.model.user.LibUserExtended
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.feature.main.ui.MainActivity
import ru.zenvavo.ui.reader.ReaderActivity
import ru.zenvavo.ui.widgets.controls.MenuItem

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

// Cases of SwitchLambda that wait for the classes they use (the short names and packages that
// the README names) and case 2 as it stood (its MenuAdapter and SortMenuAction are the sort
// popup's ControlsSectionView and PopupSelectionListener, under which case 2 is built), moved out
// word for word with the constructors of cases 12 and 15; each goes back when what it uses
// compiles (the else is back in the class); this file stays out of the build.
internal class SwitchLambdaPending(
    val receiver: Any?,
    val captured: Any?,
    val payload: Any?,
    val caseIndex: Int
) {
    /**
     * Builds case 15, with onCancel as receiver, holder as captured and Z.r_2.e as payload.
     */
    constructor(onCancel: W6.d_2, holder: d4.s_2) : this(onCancel, holder, Z.r_2.e, 15)

    /**
     * Builds case 12: the divider becomes receiver, dividerView captured and dividerResolver
     * payload; expressionResolver is not passed on.
     */
    constructor(divider: H1, expressionResolver: N5.h, dividerView: c5.s_2, dividerResolver: N5.h) :
        this(divider, dividerView, dividerResolver, 12)

    /**
     * Cases 4, 5, 7, 10 to 12, 14 and 17 to 19 read only the three stored values and ignore p1;
     * every other case casts p1 to the type it expects, so a wrong argument fails with a
     * ClassCastException.
     */
    fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            1 -> {
                // Case 1 sets up a catalog header row: receiver is the MutableLiveData handed to
                // e, captured the lifecycle owner given with it, payload the catalog controller.
                val holder = p1 as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
                val binding = holder.l as CatalogHeaderBinding
                val buttonSort = binding.buttonSort
                // The same call with the same arguments is made for the sort, type and filter
                // buttons, so the three behave alike.
                android.support.v4.media.session.a_2.a(buttonSort, 0.97f, 0f, false, 6)
                val buttonType = binding.buttonType
                android.support.v4.media.session.a_2.a(buttonType, 0.97f, 0f, false, 6)
                val buttonFilter = binding.buttonFilter
                android.support.v4.media.session.a_2.a(buttonFilter, 0.97f, 0f, false, 6)
                val controller = payload as CatalogController
                binding.searchView.setOnQueryTextListener(
                    QueryTextListener(5, controller, holder, false)
                )
                // The second argument tells the one controller which button was tapped: 0 for
                // sort, 1 for type, 2 for filter.
                binding.buttonSort.setOnClickListener(HeaderButtonClick(controller, 0))
                buttonType.setOnClickListener(HeaderButtonClick(controller, 1))
                buttonFilter.setOnClickListener(HeaderButtonClick(controller, 2))
                // The observer wraps HolderAction 17 and is passed to e together with the captured
                // lifecycle owner; HolderAction 18 goes to holder.f.
                val observer = ObserverAdapter(7, HolderAction(holder, 17))
                (receiver as androidx.lifecycle.MutableLiveData).e(captured as androidx.lifecycle.LifecycleOwner, observer)
                holder.f(HolderAction(holder, 18))
                return Unit
            }
            3 -> {
                // Case 3 sets up an item card: receiver is a lifecycle owner, captured the item
                // listener, payload the display options.
                val holder = p1 as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
                val binding = holder.l as ItemCardBinding
                binding.viewOverlay.setOnClickListener(
                    ItemClick(holder, receiver as androidx.lifecycle.LifecycleOwner, 0)
                )
                val listener = captured as ItemListener
                // One listener serves every button; the last argument tells them apart: 0 reply, 1
                // vote, 2 avatar, 3 menu, 4 the whole row.
                binding.buttonReply.setOnClickListener(ItemButtonClick(listener, holder, 0))
                binding.buttonVote.setOnClickListener(ItemButtonClick(listener, holder, 1))
                val buttonExpand = binding.buttonExpand
                buttonExpand.setOnClickListener(ExpandClick(holder, 3))
                binding.avatar.setOnClickListener(ItemButtonClick(listener, holder, 2))
                binding.buttonMenu.setOnClickListener(ItemButtonClick(listener, holder, 3))
                binding.root.setOnClickListener(ItemButtonClick(listener, holder, 4))
                val text = binding.text
                text.setOnTextChanged(ItemTextChanged(holder, 0))
                // LinkMovement as movement method, with links and the view clickable, lets taps on
                // links inside the text reach their spans.
                text.setMovementMethod(LinkMovement)
                text.setLinksClickable(true)
                text.setClickable(true)
                android.support.v4.media.session.a_2.e(buttonExpand, 0f, null, 0f, 7)
                holder.f(ItemBind(holder, payload as DisplayOptions, 0))
                return Unit
            }
            4 -> {
                // Case 4 looks the task's job up by task.id, removing it, and cancels it if one
                // was stored. The task leaves the list even when no job was found. The payload
                // callback runs last, after both collections have changed.
                val manager = receiver as DownloadManager
                val task = captured as DownloadTask
                manager.jobs.remove(task.id)?.cancel(null)
                manager.tasks.remove(task)
                (payload as () -> Any?).invoke()
                return Unit
            }
            5 -> {
                // Case 5 evaluates captured against the payload resolver and hands the result to
                // the receiver function.
                val list = (captured as N5.i_2).a(payload as N5.h)
                (receiver as (Any?) -> Any?).invoke(list)
                return Unit
            }
            6 -> {
                // Case 6 skips a cursor with no rows. Otherwise it builds an entry from each row,
                // adds entry.d to the payload set when the captured predicate returns true, and
                // sets entry.c on every entry whether it matched or not. With three rows and only
                // the second accepted, the set gains one value and all three entries are marked.
                val cursor = (p1 as S5.i_2).a()
                if (cursor.count != 0 && cursor.moveToFirst()) {
                    do {
                        val entry = Q5.f(receiver as Q5.j_2, cursor)
                        if ((captured as (Any?) -> Any?).invoke(entry) as Boolean) {
                            (payload as MutableSet<Any?>).add(entry.d)
                        }
                        entry.c = true
                    } while (cursor.moveToNext())
                }
                return Unit
            }
            7 -> {
                // Case 7 runs the receiver function on captured through R6.a_2.a; a non-null
                // result goes to M6.C_2.n with the payload coroutine context.
                val exception = R6.a_2.a(receiver as (Any?) -> Any?, captured, null)
                if (exception != null) {
                    M6.C_2.n(exception, payload as kotlin.coroutines.CoroutineContext)
                }
                return Unit
            }
            8 -> {
                val holder = p1 as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
                // Case 8 sets up a reader page: the gesture detector uses holder.n and the
                // PageGestures receiver, and touch listener 2 feeds the root view's touches to it.
                val detector = GestureDetector(
                    holder.n,
                    PageGestureListener(receiver as PageGestures)
                )
                val binding = holder.l as ReaderPageBinding
                binding.root.setOnTouchListener(GestureTouchListener(2, detector))
                // captured must be a ReaderActivity, not just any ReaderHost, or this cast throws.
                val activity = (captured as ReaderHost) as ReaderActivity
                val buttonInform = binding.buttonInform
                buttonInform.setOnClickListener(PageButtonClick(activity, holder, 2))
                // The same call as on the header buttons, but with 0.78f as its third argument and
                // 4 as its last.
                android.support.v4.media.session.a_2.a(buttonInform, 0.97f, 0.78f, false, 4)
                holder.f(PageBind(holder, payload as ReaderPreferences, 0))
                return Unit
            }
            9 -> {
                // Case 9 gives the two menu adapters TypeMenuAction 0 and 1, both sharing one
                // popup window and one type menu.
                val window = p1 as PopupWindow
                val typeMenu = payload as TypeMenu
                (receiver as MenuAdapter).onItemClick = TypeMenuAction(window, typeMenu, 0)
                (captured as MenuAdapter).onItemClick = TypeMenuAction(window, typeMenu, 1)
                return Unit
            }
            10 -> {
                // Cases 10 and 11 differ only in the payload view's type. Each resolves
                // container.m and container.n, which must resolve to O1_2 and P1_2, combines them
                // through g_2.R and sets the result as gravity.
                val container = receiver as I1_2
                val jsonExpressionResolver = captured as N5.h
                val horizontal = container.m.a(jsonExpressionResolver)
                val vertical = container.n.a(jsonExpressionResolver) as P1_2
                (payload as c5.s_2).setGravity(com.bumptech.glide.g_2.R(horizontal as O1_2, vertical))
                return Unit
            }
            11 -> {
                val container = receiver as I1_2
                val jsonExpressionResolver = captured as N5.h
                val horizontal = container.m.a(jsonExpressionResolver)
                val vertical = container.n.a(jsonExpressionResolver) as P1_2
                (payload as c5.E_2).setGravity(com.bumptech.glide.g_2.R(horizontal as O1_2, vertical))
                return Unit
            }
            12 -> {
                // Case 12: a null divider or a null e style leaves the drawable null, so
                // setDividerDrawable(null) removes the divider. Otherwise the drawable is built
                // from the style, the view's display metrics and the payload resolver.
                val divider = receiver as H1?
                val style = divider?.e
                val view = captured as c5.s_2
                var drawable: Drawable? = null
                if (style != null) {
                    val displayMetrics = view.resources.displayMetrics
                    drawable = com.bumptech.glide.g_2.P0(style, displayMetrics, payload as N5.h)
                }
                view.setDividerDrawable(drawable)
                return Unit
            }
            13 -> {
                // Case 13 binds the clicked view through receiver.c with the captured and payload
                // values.
                val view = p1 as View
                ((receiver as d4.s_2).c as z4.o_2).bindView(view, captured as c2_2, payload as V4.t_2)
                return Unit
            }
            14 -> {
                val div = receiver as z5_2
                val jsonExpressionResolver = captured as N5.h
                val longValue = (div.l.a(jsonExpressionResolver) as Number).toLong()
                // clamp the value to the Int range
                val high = longValue shr 31
                // Shifting right by 31 gives 0 for 0..Int.MAX_VALUE and -1 for Int.MIN_VALUE..-1;
                // any other result means the long lies outside Int. For 3_000_000_000 the shift
                // gives 1, so width becomes Int.MAX_VALUE; for -5 it gives -1, so width stays -5.
                val width = if (high != 0L && high != -1L) {
                    if (longValue > 0L) Int.MAX_VALUE else Int.MIN_VALUE
                } else {
                    longValue.toInt()
                }
                val unit = div.m.a(jsonExpressionResolver) as e6_2
                val view = payload as c5.y_2
                // Width and unit go to g_2.g first; g_2.k then takes div.s as a double together
                // with the same clamped width.
                com.bumptech.glide.g_2.g(view, width, unit)
                com.bumptech.glide.g_2.k(view, (div.s.a(jsonExpressionResolver) as Number).toDouble(), width)
                return Unit
            }
            15 -> {
                // Case 15 passes the throwable to the receiver function, then to holder.d's h with
                // false, then drains holder.d.
                val thr = p1 as Throwable
                (receiver as (Any?) -> Any?).invoke(thr)
                val holder = captured as d4.s_2
                (holder.d as O6.d_2).h(false, thr)
                // q is called until it returns null or an O6.j_2, which ends the loop just as null
                // does. Each other element goes to the payload function along with the throwable.
                while (true) {
                    var element = (holder.d as O6.d_2).q()
                    if (element is O6.j_2) {
                        element = null
                    }
                    if (element == null) {
                        break
                    }
                    (payload as (Any?, Any?) -> Any?).invoke(element, thr)
                }
                return Unit
            }
            16 -> {
                // Case 16: true gives an empty set, so no page is disabled. False disables every
                // index: three tabs in o give {0, 1, 2}. Empty o gives lastIndex -1, an empty
                // range and an empty set. Without an adapter nothing changes.
                val enabled = p1 as Boolean
                val adapter = (receiver as c5.C_2).divTabsAdapter
                if (adapter != null) {
                    val lastIndex = (payload as G6_2).o.size - 1
                    val pages: Set<Int> = if (enabled) LinkedHashSet() else (0..lastIndex).toSet()
                    adapter.c.setDisabledScrollPages(pages)
                }
                return Unit
            }
            17 -> {
                // Case 17 falls back to b5.h.k when tabs.z is null. The height adds the text
                // height, the f and a values of the title paddings, and the f and a values of
                // tabs.A. Without q, the text height is i times 1.3, truncated: i = 14 gives 18.
                // With paddings 4 + 4 and 6 + 6 the total is 38, which J0 turns, using the display
                // metrics, into the layout height.
                val tabs = receiver as G6_2
                val titleStyle = tabs.z ?: b5.h.k
                val titlePaddings = titleStyle.r
                val expressionResolver = captured as N5.h
                val lineHeight = titleStyle.q
                val textHeight = if (lineHeight != null) {
                    (lineHeight.a(expressionResolver) as Number).toLong()
                } else {
                    ((titleStyle.i.a(expressionResolver) as Number).toFloat() * 1.3f).toLong()
                }
                val withTop = (titlePaddings.f.a(expressionResolver) as Number).toLong() + textHeight
                val withBottom = (titlePaddings.a.a(expressionResolver) as Number).toLong() + withTop
                val tabPaddings = tabs.A
                val withTabTop = (tabPaddings.f.a(expressionResolver) as Number).toLong() + withBottom
                val totalHeight = (tabPaddings.a.a(expressionResolver) as Number).toLong() + withTabTop
                val view = payload as L5.B_2
                val metrics = view.resources.displayMetrics
                val layoutParams = view.layoutParams
                layoutParams.height = com.bumptech.glide.g_2.J0(totalHeight, metrics)
                return Unit
            }
            18 -> {
                // Case 18 clamps i the same way as case 14, applies it with unit j through g_2.g
                // and g_2.k, then passes q (or null when q is absent) and the unit, read again
                // from j, to g_2.l.
                val style = receiver as F6_2
                val expressionResolver = captured as N5.h
                val longValue = (style.i.a(expressionResolver) as Number).toLong()
                // clamp the value to the Int range
                val high = longValue shr 31
                val width = if (high != 0L && high != -1L) {
                    if (longValue > 0L) Int.MAX_VALUE else Int.MIN_VALUE
                } else {
                    longValue.toInt()
                }
                val unitExpression = style.j
                val unit = unitExpression.a(expressionResolver) as e6_2
                val view = payload as L5.F_2
                com.bumptech.glide.g_2.g(view, width, unit)
                com.bumptech.glide.g_2.k(view, (style.p.a(expressionResolver) as Number).toDouble(), width)
                val lineHeight = style.q
                com.bumptech.glide.g_2.l(
                    view,
                    if (lineHeight != null) lineHeight.a(expressionResolver) as Long? else null,
                    unitExpression.a(expressionResolver) as e6_2
                )
                return Unit
            }
            19 -> {
                // Case 19 applies the border with the resolver, then invalidates drawer.b so it is
                // redrawn.
                val border = captured as m1_2
                val resolver = payload as N5.h
                val drawer = receiver as c5.e_2
                drawer.a(border, resolver)
                drawer.b.invalidate()
                return Unit
            }
            20 -> {
                // Case 20 takes p1 as an index into Suggestion.values(); an index out of range
                // throws here. The label and placeholder change, and the query is written through
                // searchQuery's t. A search starts only when there are no results and no job is
                // active, so a running search is not restarted. The popup is dismissed on every
                // path.
                val suggestion = Suggestion.values()[(p1 as Number).toInt()]
                val holder = receiver as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
                (holder.l as SearchEmptyBinding).label.setText(suggestion.title)
                (holder.l as SearchEmptyBinding).placeholder.setIllustration(true)
                val fragment = (captured as SearchScreen) as SearchFragment
                val query = suggestion.query
                fragment.viewModel.settings.searchQuery().t(query)
                val viewModel = fragment.viewModel
                val value = viewModel.results.value as Collection<*>?
                if (value == null || value.isEmpty()) {
                    val job = viewModel.searchJob
                    if (job == null || !job.isActive) {
                        viewModel.searchJob = y8.g_2.o(viewModel, kotlinx.coroutines.Dispatchers.Default, SuggestionSearch(viewModel, query, null), 2)
                    }
                }
                (payload as PopupWindow).dismiss()
                return Unit
            }
            21 -> {
                val window = p1 as PopupWindow
                // Builds case 20 with the holder as receiver, the screen as captured and this
                // window as payload, the order in which case 20 reads them.
                val lambda = SwitchLambda(captured as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder, payload as SearchScreen, window, 20)
                (receiver as MenuAdapter).onItemClick = lambda
                return Unit
            }
            22 -> {
                // Case 22 ignores picks of disabled items. The same index reads the receiver's
                // items and the payload's source types, so both lists must line up. The type is
                // saved under "source" and put in CurrentSource. Every SourceAware child listed by
                // a top fragment's U0() is told, except one that updatesLazily, whose i1() is
                // false and that is not resumed. The activity is then recreated and the dialog
                // dismissed.
                val index = (p1 as Number).toInt()
                if (((receiver as List<*>)[index] as MenuItem).enabled) {
                    val dialog = captured as SourceDialog
                    val activity = dialog.requireActivity() as MainActivity
                    val type = (payload as List<*>)[index] as SourceType
                    (activity.binding as ActivityMainBinding).imageSource.setImageResource(type.getIconRes(activity))
                    val preferences = activity.viewModel.preferences
                    preferences.store.F("source", z3.c_2(4), SourceType.MANGALIB).t(type)
                    CurrentSource.type = type
                    val fragments = activity.supportFragmentManager.fragments
                    for (fragment in fragments) {
                        for (child in fragment.U0().fragments) {
                            if (child is SourceAware) {
                                if (child.updatesLazily() && !child.i1() && !child.isResumed) {
                                    continue
                                }
                                child.onSourceChanged(type)
                            }
                        }
                    }
                    activity.recreate()
                    dialog.dismiss()
                }
                return Unit
            }
            23 -> {
                // Case 23 uses getOrNull, so an out-of-range index does nothing. The popup is
                // dismissed only when the ref already holds a window.
                val order = SortOrder.values().getOrNull((p1 as Number).toInt())
                if (order != null) {
                    val state = receiver as SortState
                    state.order = order.value
                    (captured as SortDialog).applySort(state)
                    ((payload as Ref.ObjectRef<*>).element as PopupWindow?)?.dismiss()
                }
                return Unit
            }
            24 -> {
                val window = p1 as PopupWindow
                val viewMenu = payload as ViewMenu
                (receiver as MenuAdapter).onItemClick = ViewMenuAction(window, viewMenu, 0)
                (captured as MenuAdapter).onItemClick = ViewMenuAction(window, viewMenu, 1)
                return Unit
            }
            25 -> {
                // Case 25 stores the index, shows that item's title and dismisses the popup;
                // binding!! throws if the fragment has no binding.
                val i = (p1 as Number).toInt()
                val fragment = receiver as FilterFragment
                fragment.selectedTypeIndex = i
                val binding = fragment.binding!! as FilterBinding
                binding.textType.setText(((captured as ArrayList<*>)[i] as MenuItem).title)
                (payload as PopupWindow).dismiss()
                return Unit
            }
            26 -> {
                val window = p1 as PopupWindow
                // Builds case 25 with the fragment, the type items and this window.
                val lambda = SwitchLambda(captured as FilterFragment, payload as ArrayList<*>, window, 25)
                (receiver as MenuAdapter).onItemClick = lambda
                return Unit
            }
            27 -> {
                val i = (p1 as Number).toInt()
                val fragment = receiver as FilterFragment
                fragment.selectedSortIndex = i
                val binding = fragment.binding!! as FilterBinding
                // reload runs after selectedSortIndex is set, so it sees the new pick.
                binding.textSort.setText(((captured as List<*>)[i] as MenuItem).title)
                fragment.reload()
                (payload as PopupWindow).dismiss()
                return Unit
            }
            28 -> {
                val window = p1 as PopupWindow
                // Builds case 27 with the fragment, the sort items and this window.
                val lambda = SwitchLambda(captured as FilterFragment, payload as List<*>, window, 27)
                (receiver as MenuAdapter).onItemClick = lambda
                return Unit
            }
        }
    }
}
