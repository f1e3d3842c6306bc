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
import app.views.ViewUtils
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.zenvavo.ui.widgets.LibLinearLayoutManager

/**
 * One-time setup for a row holder. The type picks the branch, and the holder's binding must be the
 * class that branch casts to, or the cast throws ClassCastException. Types 2 and 6 and the default
 * branch each build a nested adapter whose rows are bound by another instance of this class (types
 * 1; 3 and 0; and 9).
 */
class DelegateBinder(private val callback: Callback, private val type: Int) : Lambda<Unit>(1),
    (Any?) -> Unit {
    override fun invoke(o: Any?) {
        val callback: Callback = this.callback
        when (type) {
            // Types 0, 2, 4, 6 and the else wait in DelegateBinderPending.kt
            0, 2, 4, 6 -> throw IllegalStateException("type $type")

            1 -> {
                val holder2 = o as AdapterDelegateViewBindingViewHolder<*, *>
                val binding1 = holder2.binding as ProgressCardBinding
                // Type 1 rows are bound inside the nested list that type 2 builds. The last
                // argument tells the three click targets apart.
                binding1.root.setOnClickListener(ClickHandler(holder2, callback, 1))
                binding1.firstAction.setOnClickListener(ClickHandler(holder2, callback, 2))
                binding1.secondAction.setOnClickListener(ClickHandler(holder2, callback, 3))
                holder2.bind(BindingAction(holder2, 19))
                return
            }

            3 -> {
                val holder = o as AdapterDelegateViewBindingViewHolder<*, *>
                val binding3 = holder.binding as CoverBinding
                val root: LinearLayout = binding3.root
                a_2.a(root, 0.98f, 0.0f, false, 6)
                // Type 3 rows are bound inside the nested list that type 6 builds.
                binding3.button.setOnClickListener(ClickHandler(holder, callback, 5))
                binding3.root.setOnClickListener(ClickHandler(holder, callback, 6))
                binding3.textViewSubtitle.setVisibility(View.VISIBLE)
                holder.bind(BindingAction(holder, 20))
                return
            }

            5 -> {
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
                // -2 is WRAP_CONTENT, so the row is as tall as the button plus the padding set
                // below.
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
                // withAlpha(25) keeps about 10% opacity (25 of 255), giving only a faint tinted
                // fill behind the button.
                val tint: ColorStateList = ColorStateList.valueOf(
                    ThemeColors.resolveColor(context2, 2130969959)
                ).withAlpha(25)
                val button: MaterialButton = binding9.button
                button.setBackgroundTintList(tint)
                button.setText(view2.getString(2131952502))
                a_2.a(button, 0.96f, 0.0f, false, 6)
                binding9.progress.setVisibility(View.GONE)
                view2.bind(BindingAction(view2, 23))
                return
            }

            7 -> {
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
                val holder8 = o as AdapterDelegateViewBindingViewHolder<*, *>
                val binding7 = holder8.binding as TabBarBinding
                binding7.root
                    .setBackgroundColor(
                        ThemeColors.resolveColor(
                            holder8.context,
                            2130968875
                        )
                    )
                // The tab strip uses the same colour attribute as the bar, so the two read as one
                // surface.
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
                val view3 = o as AdapterDelegateViewBindingViewHolder<*, *>
                (view3.binding as ProgressCardBinding2).root.setOnClickListener(ClickHandler(callback, view3, 10))
                view3.bind(BindingAction(view3, 26))
                return
            }

            else -> throw IllegalStateException("type $type")
        }
    }
}
