/*
 * Sets up freshly created view holders for several list item layouts, with the constructor's type
 * choosing the layout and set-up. For each holder passed to invoke, the code casts the holder's
 * binding to one binding class. It then attaches click listeners that route to the shared Callback
 * through ClickHandler, ItemClickListener, TabListener or BanClickListener, and adjusts sizes,
 * padding and colours. It ends by registering a per-item bind block with holder.bind. Types 2, 6
 * and the fallback branch each build a nested list whose items are set up by further
 * DelegateBinder instances (types 1, 3, 0 and 9), so one binder creates others.
 */
package app.adapters2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.support.v4.media.session.a_2
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout

import kotlin.jvm.internal.Lambda

import app.adapter.MultiTypeDiffCallback
import D9.BanClickListener
import app.download.ui.BindingAction
import app.helpers.ThemeColors
import app.listing.TabListener
import app.reader.branches.ColumnBinding
import app.ui.Callback
import app.ui.delegates2.BoundLambda
import app.ui.binding.GridMediaBinding
import app.ui.binding.ProgressCardBinding
import app.ui.binding.ProgressCardBinding2
import app.ui.binding.CoverBinding
import app.ui.binding.SettingsScreenBinding
import app.ui.binding.TabBarBinding
import app.ui.binding.ConstraintButtonBinding
import app.ui.binding.ProgressButtonBinding
import app.ui.binding.BookItemBinding
import app.ui.binding.DetailHeaderBinding
import app.util4.ViewUtils
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.zenvavo.ui.widgets.LibLinearLayoutManager

/**
 * Arity-one function object: invoke matches type, and any value outside 0 to 9 falls through to
 * the detail-header branch. The callback goes to most listeners and to each nested DelegateBinder,
 * so clicks inside nested lists reach the same Callback.
 */
class DelegateBinder(private val callback: Callback, private val type: Int) : Lambda<Unit>(1),
    (Any?) -> Unit {
    /**
     * o must be an AdapterDelegateViewBindingViewHolder whose binding has the class the branch
     * expects, or the casts throw ClassCastException. Listeners, sizes and colours are set on the
     * views here. Anything that depends on the current item is left to the block each branch
     * registers with holder.bind as its last step.
     */
    override fun invoke(o: Any?) {
        val callback: Callback = this.callback
        when (type) {
            4 -> {
                // Type 4 is a book row. The subtitle and the whole row get separate ClickHandler
                // codes 7 and 8. Because the subtitle has its own listener, a tap on it is
                // consumed there and does not also fire the row's listener.
                val holder6 = o as AdapterDelegateViewBindingViewHolder<*, *>
                val binding5 = holder6.binding as BookItemBinding
                binding5.subtitle
                    .setOnClickListener(ClickHandler(holder6, callback, 7))
                val rootView: View = binding5.root
                rootView.setOnClickListener(ClickHandler(holder6, callback, 8))
                val chapterText: TextView = binding5.subtitle
                val context: Context = holder6.context
                // a_2.b receives the subtitle and two colours resolved from the holder's theme;
                // the second is the platform's primary text colour attribute.
                a_2.b(
                    chapterText,
                    ThemeColors.resolveColor(context, 2130969959),
                    ThemeColors.resolveColor(context, android.R.attr.textColorPrimary)
                )
                // The background is resolved through the holder's context, so it follows that
                // context's theme rather than a fixed value.
                rootView.setBackgroundColor(ThemeColors.resolveColor(context, 2130968875))
                // Holder shared with the bind callback across invocations
                val itemRef = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
                // itemRef starts with a null element. The bind block holds the same instance, so
                // whatever it stores stays for as long as this holder keeps that block.
                holder6.bind(BoundLambda(holder6, 16, itemRef))
                return
            }

            0 -> {
                // Type 0 is a grid card. The card gets a fixed width and height from a_2.u(260)
                // and a_2.u(188) in place of its layout's size, so every card takes the same
                // space.
                val holder3 = o as AdapterDelegateViewBindingViewHolder<*, *>
                val binding = holder3.binding as GridMediaBinding
                binding.root.setOnClickListener(ClickHandler(callback, holder3, 0))
                val detailsContainer: View = binding.root
                a_2.a(detailsContainer, 0.99f, 0.0f, false, 6)
                val containerParams: ViewGroup.LayoutParams = detailsContainer.getLayoutParams()
                containerParams.width = a_2.u(260)
                containerParams.height = a_2.u(188)
                detailsContainer.setLayoutParams(containerParams)
                binding.labelOne.setTextSize(15.0f)
                val fullWidth2: Int = a_2.u(86)
                val fullHeight2: Int = a_2.u(118)
                val v: Int = a_2.u(2)
                val h: Int = a_2.u(8)
                val linearLayoutViews: View = binding.rowThree
                // All three rows get identical padding: h on the left and right, v on the top and
                // bottom.
                linearLayoutViews.setPadding(h, v, h, v)
                val linearLayoutFavorites: View = binding.rowOne
                linearLayoutFavorites.setPadding(h, v, h, v)
                val linearLayoutStats: View = binding.rowTwo
                linearLayoutStats.setPadding(h, v, h, v)
                val frame1: View = binding.frameOne
                val frame1Params: ViewGroup.LayoutParams = frame1.getLayoutParams()
                // -1 is MATCH_PARENT, so the first frame fills the card's height. The other three
                // frames get the fixed fullWidth2 by fullHeight2 size.
                frame1Params.height = -1
                frame1.setLayoutParams(frame1Params)
                // Side covers are shifted outwards and overlap the centre one
                val offX = -a_2.s(60.0f)
                val frame2: View = binding.frameTwo
                frame2.setTranslationX(offX)
                // frame2 and frame4 move by the same distance in opposite directions, since offX
                // is the negative of offX2. frame4 drops further (20 against 8) and also gets a
                // top margin.
                frame2.setTranslationY(a_2.s(8.0f))
                val frame2Params: ViewGroup.LayoutParams = frame2.getLayoutParams()
                frame2Params.width = fullWidth2
                frame2Params.height = fullHeight2
                frame2.setLayoutParams(frame2Params)
                val frame3: View = binding.frameThree
                // This cast needs frame3's parent to use margin layout params; a plain
                // LayoutParams would throw ClassCastException. The same holds for frame4 below.
                val frame3Params: ViewGroup.MarginLayoutParams =
                    frame3.getLayoutParams() as ViewGroup.MarginLayoutParams
                frame3Params.width = fullWidth2
                frame3Params.height = fullHeight2
                // frame3 is not translated; only this top margin moves it, so it stays
                // horizontally between the two shifted frames.
                frame3Params.topMargin = a_2.u(18)
                frame3.setLayoutParams(frame3Params)
                val offX2: Float = a_2.s(60.0f)
                val frame4: View = binding.frameFour
                frame4.setTranslationX(offX2)
                frame4.setTranslationY(a_2.s(20.0f))
                val frame4Params: ViewGroup.LayoutParams = frame4.getLayoutParams()
                val frame4MarginParams = frame4Params as ViewGroup.MarginLayoutParams
                frame4MarginParams.width = fullWidth2
                frame4MarginParams.height = fullHeight2
                frame4MarginParams.topMargin = a_2.u(18)
                frame4.setLayoutParams(frame4MarginParams)
                holder3.bind(BindingAction(holder3, 17))
                return
            }

            1 -> {
                // Type 1 is the progress card used as the item of type 2's nested list. The card
                // and its two actions report to the callback with codes 1, 2 and 3.
                val holder2 = o as AdapterDelegateViewBindingViewHolder<*, *>
                val binding1 = holder2.binding as ProgressCardBinding
                binding1.root.setOnClickListener(ClickHandler(holder2, callback, 1))
                binding1.firstAction.setOnClickListener(ClickHandler(holder2, callback, 2))
                binding1.secondAction.setOnClickListener(ClickHandler(holder2, callback, 3))
                holder2.bind(BindingAction(holder2, 19))
                return
            }

            2 -> {
                // Type 2 is a settings-style screen holding a nested list of type-1 progress
                // cards. A new adapter is built inside each call, so every outer holder owns its
                // own inner list and diffing state.
                val holder4 = o as AdapterDelegateViewBindingViewHolder<*, *>
                val adapter = AsyncListDifferDelegationAdapter(
                    MultiTypeDiffCallback(19),
                    ColumnBinding(
                        BindingInflater.progressCardInflater,
                        ItemTypeMatcher(3, 1),
                        app.adapters2.DelegateBinder(callback, 1),
                        app.adapters2.DelegateFactory.placeholderFactory
                    )
                )
                val binding2 = holder4.binding as SettingsScreenBinding
                // The inner list has fixed size and no item animator, so diff updates from its
                // adapter appear without change animations.
                binding2.list.layoutManager = LibLinearLayoutManager(holder4.context, 4)
                val secondary: RecyclerView = binding2.list
                secondary.setHasFixedSize(true)
                secondary.itemAnimator = null
                secondary.adapter = adapter
                val buttonAdd: MaterialButton = binding2.firstButton
                val pHeader = buttonAdd.getLayoutParams() as ConstraintLayout.LayoutParams
                // startToEnd -1 clears that constraint, and endToEnd 0 ties the button's end to
                // the parent. This pins the button to the parent's end edge instead of placing it
                // after another view.
                pHeader.startToEnd = -1
                pHeader.endToEnd = 0
                pHeader.topMargin = a_2.u(8)
                buttonAdd.setLayoutParams(pHeader)
                val horizontalPadding: Int = a_2.u(12)
                // Only the side padding is replaced; the top and bottom values are read back so
                // they stay as the layout set them.
                buttonAdd.setPadding(
                    horizontalPadding,
                    buttonAdd.getPaddingTop(),
                    horizontalPadding,
                    buttonAdd.getPaddingBottom()
                )
                buttonAdd.setText(holder4.getString(2131951785))
                // Clearing the icon leaves a text-only button.
                buttonAdd.setIcon(null as Drawable?)
                a_2.a(buttonAdd, 0.98f, 0.0f, false, 6)
                val imageViewMore: View = binding2.icon
                val params3: ViewGroup.LayoutParams = imageViewMore.getLayoutParams()
                // The icon becomes a square of a_2.u(13) on each side and is forced visible,
                // whatever its layout declared.
                val iconSize: Int = a_2.u(13)
                params3.width = iconSize
                params3.height = iconSize
                imageViewMore.setLayoutParams(params3)
                imageViewMore.setVisibility(View.VISIBLE)
                binding2.title.setTextSize(18.0f)
                val layoutHeader: View = binding2.contentLayout
                // The header keeps its side padding, gets a_2.u(10) on top and none at the bottom.
                layoutHeader.setPadding(
                    layoutHeader.getPaddingLeft(),
                    a_2.u(10),
                    layoutHeader.getPaddingRight(),
                    0
                )
                val listPaddingVertical: Int = a_2.u(12)
                val listPaddingHorizontal: Int = a_2.u(4)
                secondary.setPadding(
                    listPaddingHorizontal,
                    listPaddingVertical,
                    listPaddingHorizontal,
                    listPaddingVertical
                )
                // In ItemClickListener, code 0 selects the history filter and code 1 makes the
                // d_2.c0 call; both act on a MediaListFragment.
                layoutHeader.setOnClickListener(ItemClickListener(callback, 0))
                buttonAdd.setOnClickListener(ItemClickListener(callback, 1))
                // HeaderDelegate gets this holder, the inner adapter and the callback. Type 6 uses
                // it with its own adapter and code 1.
                holder4.bind(HeaderDelegate(holder4, adapter, callback, 0))
                return
            }

            3 -> {
                // Type 3 is the cover row inside type 6's nested list. The button and the row
                // report codes 5 and 6, and the subtitle is forced visible.
                val holder = o as AdapterDelegateViewBindingViewHolder<*, *>
                val binding3 = holder.binding as CoverBinding
                val root: LinearLayout = binding3.root
                a_2.a(root, 0.98f, 0.0f, false, 6)
                binding3.button.setOnClickListener(ClickHandler(holder, callback, 5))
                binding3.root.setOnClickListener(ClickHandler(holder, callback, 6))
                binding3.textViewSubtitle.setVisibility(View.VISIBLE)
                holder.bind(BindingAction(holder, 20))
                return
            }

            5 -> {
                // Type 5 is a button row. The button uses ItemClickListener code 2, which asks the
                // MediaListFragment's view model to add loading items.
                val view2 = o as AdapterDelegateViewBindingViewHolder<*, *>
                val binding9 = view2.binding as ProgressButtonBinding
                binding9.button.setOnClickListener(ItemClickListener(callback, 2))
                val horizontalPadding2: Int = a_2.u(12)
                val context2: Context = view2.context
                val resolveColor: Int =
                    ThemeColors.resolveColor(context2, 2130968875)
                val root: View = binding9.root
                root.setBackgroundColor(resolveColor)
                val layoutParams2: ViewGroup.LayoutParams = root.getLayoutParams()
                val layoutParams3: ViewGroup.LayoutParams = layoutParams2
                // -2 is WRAP_CONTENT, so the row's height follows its content plus the padding set
                // next.
                layoutParams3.height = -2
                root.setLayoutParams(layoutParams3)
                val topPadding: Int = a_2.u(6)
                val bottomPadding: Int = a_2.u(12)
                root.setPadding(
                    horizontalPadding2,
                    topPadding,
                    horizontalPadding2,
                    bottomPadding
                )
                // withAlpha(25) keeps the resolved colour's RGB and sets alpha to 25 out of 255
                // (about 10 percent). This gives a faint fill of that colour behind the button.
                val tint: ColorStateList = ColorStateList.valueOf(
                    ThemeColors.resolveColor(context2, 2130969959)
                ).withAlpha(25)
                val button: MaterialButton = binding9.button
                button.setBackgroundTintList(tint)
                button.setText(view2.getString(2131952502))
                a_2.a(button, 0.96f, 0.0f, false, 6)
                // The progress indicator starts hidden; only the registered bind block can show it
                // again.
                binding9.progress.setVisibility(View.GONE)
                view2.bind(BindingAction(view2, 23))
                return
            }

            6 -> {
                // Type 6 uses the same settings-screen layout as type 2, but its nested list mixes
                // cover rows (type 3) and grid cards (type 0), each picked by its own
                // ItemTypeMatcher. Unlike type 2, it sets no click listeners, padding or button
                // changes here.
                val holder5 = o as AdapterDelegateViewBindingViewHolder<*, *>
                val adapter3 = AsyncListDifferDelegationAdapter(
                    MultiTypeDiffCallback(19),
                    ColumnBinding(
                        BindingInflater.coverInflater,
                        ItemTypeMatcher(3, 3),
                        app.adapters2.DelegateBinder(callback, 3),
                        app.adapters2.DelegateFactory.footerFactory
                    ),
                    ColumnBinding(
                        BindingInflater.cardInflater,
                        ItemTypeMatcher(3, 0),
                        app.adapters2.DelegateBinder(callback, 0),
                        app.adapters2.DelegateFactory.emptyFactory
                    )
                )
                val binding4 = holder5.binding as SettingsScreenBinding
                binding4.list.layoutManager = LibLinearLayoutManager(holder5.context, 4)
                val secondary2: RecyclerView = binding4.list
                secondary2.setHasFixedSize(true)
                secondary2.itemAnimator = null
                secondary2.adapter = adapter3
                holder5.bind(HeaderDelegate(holder5, adapter3, callback, 1))
                return
            }

            7 -> {
                // Type 7: the row and its button use ItemClickListener codes 4 and 5, and both
                // codes start the updating activity, so either tap has the same effect.
                val holder7 = o as AdapterDelegateViewBindingViewHolder<*, *>
                val binding6 = holder7.binding as ConstraintButtonBinding
                binding6.root.setOnClickListener(ItemClickListener(callback, 4))
                binding6.button.setOnClickListener(ItemClickListener(callback, 5))
                val root: ConstraintLayout = binding6.rootView
                a_2.a(root, 0.99f, 0.9f, false, 4)
                a_2.a(binding6.button, 0.97f, 0.0f, false, 6)
                holder7.bind(BindingAction(holder7, 24))
                return
            }

            8 -> {
                // Type 8 is a tab bar. The two tabs are added in order, so the first string is at
                // position 0 and the second at position 1. TabListener gets the callback and this
                // binding to react to selection.
                val holder8 = o as AdapterDelegateViewBindingViewHolder<*, *>
                val binding7 = holder8.binding as TabBarBinding
                binding7.root
                    .setBackgroundColor(
                        ThemeColors.resolveColor(
                            holder8.context,
                            2130968875
                        )
                    )
                // The bar and the tab strip resolve the same theme colour, so the tabs blend into
                // the row behind them.
                val surfaceColor: Int =
                    ThemeColors.resolveColor(holder8.context, 2130968875)
                val tabLayout: TabLayout = binding7.tabs
                tabLayout.setBackgroundColor(surfaceColor)
                val tabHistory: TabLayout.Tab = tabLayout.newTab()
                tabHistory.setText(holder8.getString(2131951680))
                tabLayout.addTab(tabHistory)
                val tabTopViews: TabLayout.Tab = tabLayout.newTab()
                tabTopViews.setText(holder8.getString(2131952283))
                tabLayout.addTab(tabTopViews)
                tabLayout.addOnTabSelectedListener(TabListener(callback, binding7, 2))
                holder8.bind(BindingAction(holder8, 25))
                return
            }

            9 -> {
                // Type 9 is the card used in the fallback branch's horizontal list. The whole card
                // reports ClickHandler code 10.
                val view3 = o as AdapterDelegateViewBindingViewHolder<*, *>
                (view3.binding as ProgressCardBinding2).root.setOnClickListener(ClickHandler(callback, view3, 10))
                view3.bind(BindingAction(view3, 26))
                return
            }

            else -> {
                // Any other type builds a detail header: a horizontal list of type-9 cards, a
                // scroll button on each side and an info block.
                val holder9 = o as AdapterDelegateViewBindingViewHolder<*, *>
                val adapter4 = AsyncListDifferDelegationAdapter(
                    MultiTypeDiffCallback(19),
                    ColumnBinding(
                        BindingInflater.headerInflater,
                        ItemTypeMatcher(3, 12),
                        app.adapters2.DelegateBinder(callback, 9),
                        app.adapters2.DelegateFactory.dividerFactory
                    )
                )
                val binding8 = holder9.binding as DetailHeaderBinding
                val listView: RecyclerView = binding8.list
                // Orientation 0 is horizontal, and false keeps items in normal rather than
                // reversed order.
                listView.setLayoutManager(LinearLayoutManager(holder9.context, 0, false))
                val tertiary: RecyclerView = binding8.list
                tertiary.setHasFixedSize(true)
                tertiary.itemAnimator = null
                val buttonLeft: MaterialButton = binding8.primaryButton
                val buttonRight: MaterialButton = binding8.secondaryButton
                // The left button is primaryButton and the right is secondaryButton.
                // ScrollRunnable mode 2 toggles these same two by whether the list can scroll left
                // or right.
                tertiary.addOnScrollListener(ViewUtils.createButtonPair(buttonLeft, buttonRight))
                tertiary.adapter = adapter4
                // BanClickListener gets only the holder, not the callback: code 6 for the right
                // button and 7 for the left.
                buttonRight.setOnClickListener(
                    BanClickListener(
                        holder9,
                        6
                    )
                )
                buttonLeft.setOnClickListener(
                    BanClickListener(
                        holder9,
                        7
                    )
                )
                val container: View = binding8.infoLayout
                val headerParams = container.getLayoutParams() as ConstraintLayout.LayoutParams
                // Width -2 (WRAP_CONTENT) with endToEnd -1 (unset) lets the info block size to its
                // content instead of stretching to the parent's end.
                headerParams.width = -2
                headerParams.endToEnd = -1
                container.setLayoutParams(headerParams)
                container.setVisibility(View.VISIBLE)
                a_2.a(
                    container,
                    0.0f,
                    0.78f,
                    false,
                    5
                )
                container.setOnClickListener(ClickHandler(callback, holder9, 11))
                val ctx: Context = holder9.context
                val backgroundColor: Int = ThemeColors.resolveColor(ctx, 2130968858)
                val dimDensity: Float = ctx.getResources().getDimension(2131165432)
                val inset: Int = a_2.u(2)
                // getDimension returns pixels, and toInt truncates them before the inset is
                // subtracted. For example, 16.5 becomes 16, and an inset of 4 leaves 12. The same
                // startPad goes on both sides of the info block and of the list, so their content
                // lines up.
                val startPad: Int = dimDensity.toInt() - inset
                val view4: View = binding8.root
                view4.setBackgroundColor(backgroundColor)
                val topPad: Int = a_2.u(4)
                val bottomPad: Int = a_2.u(20)
                // The root keeps its side padding; only the top and bottom are replaced.
                view4.setPadding(view4.getPaddingLeft(), topPad, view4.getPaddingRight(), bottomPad)
                container.setPadding(
                    startPad,
                    container.getPaddingTop(),
                    startPad,
                    a_2.u(8)
                )
                tertiary.setPadding(
                    startPad,
                    tertiary.getPaddingTop(),
                    startPad,
                    tertiary.getPaddingBottom()
                )
                // Both scroll buttons are tinted with the same colour as the root background, so
                // they show no separate fill.
                val rightTint: ColorStateList = ColorStateList.valueOf(backgroundColor)
                buttonRight.setBackgroundTintList(rightTint)
                val leftTint: ColorStateList = ColorStateList.valueOf(backgroundColor)
                buttonLeft.setBackgroundTintList(leftTint)
                // SectionDelegate gets the holder and the inner adapter; unlike HeaderDelegate, it
                // is not given the callback.
                holder9.bind(SectionDelegate(holder9, adapter4, 0))
                return
            }
        }
    }
}
