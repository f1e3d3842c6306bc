/*
 * Sets up view holders for two list layouts, chosen by the kind fixed at construction. Kind 0
 * wires a DetailHeaderBinding with a nested list, its adapter, two buttons and their clicks. Kind
 * 1 wires a TwoPanelBinding's long click and bind action. The public constructor called picks the
 * kind by parameter order alone, and kind 0's nested adapter builds a kind-1 binder, so a header's
 * inner rows go through the else branch.
 */
package app.model2

import androidx.constraintlayout.widget.ConstraintLayout
import app.adapter.MultiTypeDiffCallback
import app.adapters2.SectionDelegate
import app.bindings.BindingAction
import D9.BanClickListener
import app.core2.AppPreferences
import app.helpers.ThemeColors
import app.ui.presenter.MediaViewCallbacks
import app.ui.adapter.LongClickAction
import app.ui.binding.DetailHeaderBinding
import app.ui.binding.TwoPanelBinding
import app.reader.branches.ColumnBinding
import app.util4.ViewUtils
import kotlin.jvm.internal.Lambda
import ru.zenvavo.ui.preview.details.adapter.InfoBlockLayoutManager

class DetailsDelegateBinder private constructor(
    val kind: Int,
    val callback: MediaViewCallbacks,
    val preferences: AppPreferences,
    val lifecycleOwner: androidx.lifecycle.LifecycleOwner
) : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * Passing lifecycleOwner before preferences selects kind 0, so swapping those two arguments
     * switches the layout this binder expects.
     */
    constructor(
        callback: MediaViewCallbacks,
        lifecycleOwner: androidx.lifecycle.LifecycleOwner,
        preferences: AppPreferences
    ) : this(0, callback, preferences, lifecycleOwner)
    /**
     * Passing preferences before lifecycleOwner selects kind 1, the form kind 0 uses for its
     * nested list's items.
     */
    constructor(
        callback: MediaViewCallbacks,
        preferences: AppPreferences,
        lifecycleOwner: androidx.lifecycle.LifecycleOwner
    ) : this(1, callback, preferences, lifecycleOwner)

    override fun invoke(p1: Any?): Any? {
        // The cast throws ClassCastException for anything other than an adapter-delegates
        // view-binding holder.
        val holder = p1 as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>
        when (kind) {
            0 -> {
                // Each header holder gets its own adapter, and its inner delegate reuses this
                // binder's callback, preferences and lifecycle owner.
                val listAdapter =
                    com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter(
                        MultiTypeDiffCallback(25),
                        ColumnBinding(
                            ViewBindingInflater.binderFactory5,
                            ItemTypeMatcher(3, 5),
                            DetailsDelegateBinder(callback, preferences, lifecycleOwner),
                            ViewBindingFactory.factory5
                        )
                    )
                val detailHeaderBinding =
                    holder.binding as DetailHeaderBinding

                with(detailHeaderBinding) {

                    with(list) {
                        layoutManager =
                            InfoBlockLayoutManager(holder)
                        setHasFixedSize(true)
                        // The touch listener's end-of-touch hook is a kind-2 DelegateBinder around
                        // the same callback.
                        addOnItemTouchListener(
                            SwipeInterceptListener(false).apply {
                                onTouchEnd =
                                    DelegateBinder(
                                        callback,
                                        2
                                    )
                            }
                        )
                        addOnScrollListener(
                            ViewUtils.createButtonPair(
                                primaryButton,
                                secondaryButton
                            )
                        )
                        // With no item animator, updates from the async differ land without move
                        // or change animations.
                        itemAnimator = null
                        adapter = listAdapter
                        // The secondary button's clicks go to a kind-11 BanClickListener and the
                        // primary button's to a kind-12 one, both on this holder.
                        secondaryButton.setOnClickListener(BanClickListener(holder, 11))
                        primaryButton.setOnClickListener(BanClickListener(holder, 12))
                        layoutParams =
                            (layoutParams as ConstraintLayout.LayoutParams).apply {
                                // -2 is WRAP_CONTENT, and constrainedWidth keeps that wrapped
                                // width within the list's constraints.
                                width = -2
                                constrainedWidth =
                                    true
                            }
                        // Only left and right padding change; top and bottom keep the layout's
                        // values.
                        setPadding(
                            android.support.v4.media.session.a_2.u(10),
                            paddingTop,
                            android.support.v4.media.session.a_2.u(10),
                            paddingBottom
                        )
                    }

                    rootView.setBackgroundColor(
                        ThemeColors.resolveColor(
                            holder.context,
                            2130968862
                        )
                    )
                    // The adapter is handed to the holder's bind block through SectionDelegate, so
                    // item data reaches the nested list there rather than in this setup.
                    holder.bind(
                        SectionDelegate(
                            listAdapter,
                            holder
                        )
                    )
                }
            }

            else -> {
                // The box is created on each call, so every holder's BindingAction gets a box of
                // its own.
                val databeanRef = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
                val s = holder.binding as TwoPanelBinding
                // Long presses anywhere on the row go to a kind-1 LongClickAction with this holder
                // and callback.
                s.rootView.setOnLongClickListener(LongClickAction(
                    holder,
                    callback,
                    1
                ))
                holder.bind(
                    BindingAction(holder, preferences, databeanRef, lifecycleOwner, callback, 16)
                )
            }
        }
        // The Lambda<Any?> contract needs a return value, and Unit carries none.
        return Unit
    }
}
