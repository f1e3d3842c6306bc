/*
 * Sets up the favourites screen from one function object whose kind picks the work. Kind 0 takes
 * the nullable search text, resets the scroll listener of each child list page and reloads the
 * view model. The other kinds set up an adapter-delegate view holder: each casts its binding to
 * one fixed type, wires clicks, adjusts views, then registers a BindingAction with the next index,
 * 2 to 6, as the holder's bind block. Pairing a kind with the wrong holder or binding type throws
 * ClassCastException.
 */
package app.favorites.ui

import android.content.res.ColorStateList
import android.support.v4.media.session.a_2
import android.view.ViewGroup
import app.adapters.BindingAction
import app.helpers.ThemeColors
import app.pages.BaseListFragment
import app.ui.binding.ButtonTextBinding
import app.ui.binding.CardActionBinding
import app.ui.binding.CoverCardBinding
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import kotlin.jvm.internal.Lambda

/**
 * Kinds 0 to 4 each have their own branch, and any other kind runs the last branch.
 */
class DelegateBindingFunction(private val fragment: FavouritesFragment, private val kind: Int) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(holder: Any?) {
        when (kind) {
            0 -> {
                // The cast only checks the argument's type (a cleared query comes as null); the
                // string itself is never read.
                holder as String?
                // Reset every list page before reloading
                for (child in fragment.childFragmentManager.fragments) {
                    // Children that are not BaseListFragment are skipped, and a null
                    // scrollListener is ignored, so with no list pages this only reloads.
                    if (child is BaseListFragment<*, *>) {
                        child.scrollListener?.reset()
                    }
                }
                val viewModel = fragment.viewModel
                // Runs once per call, after all resets are done.
                viewModel.reloadAll()
            }
            1 -> {
                // Throws ClassCastException unless the holder and binding are an
                // AdapterDelegateViewBindingViewHolder and a CardActionBinding.
                val h = holder as AdapterDelegateViewBindingViewHolder<*, *>
                val binding = h.binding as CardActionBinding
                val content = h.context
                val view = binding.root
                // This card passes click index 0 for the whole card and 1 for its action button;
                // each holder branch passes its own pair, up to 6 and 7.
                view.setOnClickListener(app.list.items.ItemClickListener(fragment, h, 0))
                val actionView = binding.actionButton
                actionView.setOnClickListener(app.list.items.ItemClickListener(fragment, h, 1))
                // Assumes the parent gives the card margin params; the edits take effect once
                // setLayoutParams hands them back and requests a new layout.
                val layoutParams = binding.root.getLayoutParams() as ViewGroup.MarginLayoutParams
                // Card height is 56 here, 76 in kind 4 and 72 in the last branch, with 6 on all
                // four margins in each.
                layoutParams.height = a_2.u(56)
                layoutParams.setMarginStart(a_2.u(6))
                layoutParams.setMarginEnd(a_2.u(6))
                layoutParams.topMargin = a_2.u(6)
                layoutParams.bottomMargin = a_2.u(6)
                view.setLayoutParams(layoutParams)
                val titleParams = binding.titleText.getLayoutParams() as ViewGroup.MarginLayoutParams
                titleParams.bottomMargin = 0
                binding.titleText.setLayoutParams(titleParams)
                val buttonParams = binding.actionButton.getLayoutParams() as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
                // 0 is ConstraintLayout's PARENT_ID, so the button's bottom is pinned to the
                // parent's bottom with no top margin.
                buttonParams.bottomToBottom = 0
                buttonParams.topMargin = 0
                binding.actionButton.setLayoutParams(buttonParams)
                // Both tints come from theme attributes resolved against the holder's context, so
                // they follow the active theme.
                val background = ColorStateList.valueOf(ThemeColors.resolveColor(content, 2130968875))
                binding.root.setBackgroundTintList(background)
                // withAlpha(20) keeps the colour but sets alpha to 20 of 255, about 8 percent
                // opacity, for the button's background.
                val tint = ColorStateList.valueOf(ThemeColors.resolveColor(content, 2130969727)).withAlpha(20)
                binding.actionButton.setBackgroundTintList(tint)
                // 8 is View.GONE and 0 View.VISIBLE: the right layout and image are removed from
                // layout, and the action button is shown.
                binding.rightLayout.setVisibility(8)
                binding.actionButton.setVisibility(0)
                binding.imageView.setVisibility(8)
                // Registers BindingAction index 2 as the block run each time an item is bound to
                // this holder.
                h.bind(BindingAction(h, 2))
            }
            2 -> {
                val h = holder as AdapterDelegateViewBindingViewHolder<*, *>
                // Only this branch uses a ButtonTextBinding; any other binding type throws
                // ClassCastException.
                val binding = h.binding as ButtonTextBinding
                binding.actionButton.setText(h.getString(2131951992))
                // Kind 1 of ArticleActionListener is its toast branch, so this button shows a
                // warning instead of enabling search.
                binding.actionButton.setOnClickListener(ArticleActionListener(fragment, 1))
                h.bind(BindingAction(h, 3))
            }
            3 -> {
                val h = holder as AdapterDelegateViewBindingViewHolder<*, *>
                val binding = h.binding as CoverCardBinding
                val root = binding.root
                // Cover card taps pass index 2 for the root and 3 for the button.
                root.setOnClickListener(app.list.items.ItemClickListener(fragment, h, 2))
                val button = binding.button
                button.setOnClickListener(app.list.items.ItemClickListener(fragment, h, 3))
                binding.button.setVisibility(0)
                // The button becomes visible and the content view GONE, so it takes no space.
                binding.content.setVisibility(8)
                h.bind(BindingAction(h, 4))
            }
            4 -> {
                // Same card setup as kind 1 with a taller card, indices 4 and 5 and a 46-wide
                // image, but the title, button constraints and right layout are left untouched.
                val h = holder as AdapterDelegateViewBindingViewHolder<*, *>
                val binding = h.binding as CardActionBinding
                val content = h.context
                val view = binding.root
                view.setOnClickListener(app.list.items.ItemClickListener(fragment, h, 4))
                val actionView = binding.actionButton
                actionView.setOnClickListener(app.list.items.ItemClickListener(fragment, h, 5))
                val layoutParams = binding.root.getLayoutParams() as ViewGroup.MarginLayoutParams
                layoutParams.height = a_2.u(76)
                layoutParams.setMarginStart(a_2.u(6))
                layoutParams.setMarginEnd(a_2.u(6))
                layoutParams.topMargin = a_2.u(6)
                layoutParams.bottomMargin = a_2.u(6)
                view.setLayoutParams(layoutParams)
                val imageLayoutParams = binding.imageView.getLayoutParams()
                // Only the width is set; the image keeps whatever height its layout params already
                // had.
                imageLayoutParams.width = a_2.u(46)
                binding.imageView.setLayoutParams(imageLayoutParams)
                val background = ColorStateList.valueOf(ThemeColors.resolveColor(content, 2130968875))
                binding.root.setBackgroundTintList(background)
                val tint = ColorStateList.valueOf(ThemeColors.resolveColor(content, 2130969727)).withAlpha(20)
                binding.actionButton.setBackgroundTintList(tint)
                binding.actionButton.setVisibility(0)
                // BindingAction index 5 becomes this holder's bind block.
                h.bind(BindingAction(h, 5))
            }
            else -> {
                // Reached by every kind other than 0 to 4: the same card setup with height 72,
                // indices 6 and 7 and a 40-wide image.
                val h = holder as AdapterDelegateViewBindingViewHolder<*, *>
                val binding = h.binding as CardActionBinding
                val view = binding.root
                view.setOnClickListener(app.list.items.ItemClickListener(fragment, h, 6))
                val actionView = binding.actionButton
                actionView.setOnClickListener(app.list.items.ItemClickListener(fragment, h, 7))
                val layoutParams = binding.root.getLayoutParams() as ViewGroup.MarginLayoutParams
                layoutParams.height = a_2.u(72)
                layoutParams.setMarginStart(a_2.u(6))
                layoutParams.setMarginEnd(a_2.u(6))
                layoutParams.topMargin = a_2.u(6)
                layoutParams.bottomMargin = a_2.u(6)
                view.setLayoutParams(layoutParams)
                val imageLayoutParams = binding.imageView.getLayoutParams()
                imageLayoutParams.width = a_2.u(40)
                binding.imageView.setLayoutParams(imageLayoutParams)
                // Rounded image shape with equal corners
                val topLeft = RoundedCornerTreatment()
                val topRight = RoundedCornerTreatment()
                val bottomRight = RoundedCornerTreatment()
                val bottomLeft = RoundedCornerTreatment()
                // Plain EdgeTreatment instances keep all four edges straight, so only the corners
                // are shaped.
                val topEdge = EdgeTreatment()
                val rightEdge = EdgeTreatment()
                val bottomEdge = EdgeTreatment()
                val leftEdge = EdgeTreatment()
                val cornerRadius = a_2.s(6f)
                val cornerSize = AbsoluteCornerSize(cornerRadius)
                val cornerSize2 = AbsoluteCornerSize(cornerRadius)
                val cornerSize3 = AbsoluteCornerSize(cornerRadius)
                val cornerSize4 = AbsoluteCornerSize(cornerRadius)
                // The corners, then the sizes, then the edges, in one fixed corner order. Keep
                // these groups aligned when editing.
                val model = ShapeAppearanceModel.builder()
                    .setTopLeftCorner(topLeft)
                    .setTopRightCorner(topRight)
                    .setBottomRightCorner(bottomRight)
                    .setBottomLeftCorner(bottomLeft)
                    .setTopLeftCornerSize(cornerSize)
                    .setTopRightCornerSize(cornerSize2)
                    .setBottomRightCornerSize(cornerSize3)
                    .setBottomLeftCornerSize(cornerSize4)
                    .setTopEdge(topEdge)
                    .setRightEdge(rightEdge)
                    .setBottomEdge(bottomEdge)
                    .setLeftEdge(leftEdge)
                    .build()
                val imageView = binding.imageView
                imageView.setShapeAppearanceModel(model)
                val content = h.context
                val background = ColorStateList.valueOf(ThemeColors.resolveColor(content, 2130968875))
                binding.root.setBackgroundTintList(background)
                val tint = ColorStateList.valueOf(ThemeColors.resolveColor(content, 2130969727)).withAlpha(20)
                binding.actionButton.setBackgroundTintList(tint)
                binding.actionButton.setVisibility(0)
                // BindingAction index 6 becomes this holder's bind block.
                h.bind(BindingAction(h, 6))
            }
        }
    }
}
