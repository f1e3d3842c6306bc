// Tags 0, 2 to 10 and 15 of BindingAction, moved out word for word with the imports they read: they bind DivKit's
// views and templates (divmodel.*, divview.*, divwidgets.*, expressions.*, variables.*...), which are in no file, and no job of the
// app calls DivKit; the rest of BindingAction (its tags 11 to 14 and its else, the title page's info rows) is in. This file stays
// out of the build.
package app.bindings

import adapters.ReaderListAdapter
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.SparseArray
import app.chapter.ui.ReaderLoadCoroutine
import app.comments2.CommentThreadManager
import app.db.dao.CrashReporter
import app.ui.binding.ScalingListBinding
import app.ui.fragment.CertificateChainBuilder
import app.ui.reader.RootItem
import backgrounds.BackgroundBinder
import binders.ContentBinder
import decorations.PagerLayoutParams
import divbase.ContainerBinder
import divmodel.Direction
import divmodel.ElementStyle
import divmodel.FixedPageMode
import divmodel.FixedSize
import divmodel.GradientData
import divmodel.HorizontalAlignment
import divmodel.ImageAction
import divmodel.PagerData
import divmodel.PercentagePageMode
import divmodel.PercentageSize
import divmodel.SliderData
import divmodel.TextData
import divmodel.TintMode
import divmodel.TitleData
import divmodel.VerticalAlignment
import divview.DivDataContext
import divview.DivViewBinder
import divview.ExpressionContext
import divwidgets.BitmapView
import divwidgets.BorderView
import divwidgets.GravityView
import divwidgets.PagerView
import divwidgets.TagView
import divwidgets.TitleHost
import expressions.Expression
import expressions.ExpressionResolver
import images.ImageSource2
import images.ImageSourceBitmap
import images.ImageSourceDrawable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import titles.TitleBinder
import transformers.PagerItemTransformer
import values.LazyValue
import variables.VariableHandle
import views.ViewUtils

/**
 * Runs the DivKit binding step chosen by tag, reading its inputs from the receiver's fields x0,
 * y0, width, height and index, whose roles differ from tag to tag. value is read only by tags 0, 5
 * and 9, and a tag with no branch does nothing.
 */
internal fun BindingAction.invokeDivKit(value: Any?) {
        when (tag) {
            0 -> {
                val lastValue = x0 as Ref.ObjectRef<Any?>
                // Repeated values are skipped: the handle is touched only when value differs, by
                // equals, from the last one stored in the x0 ref.
                if (lastValue.element != value) {
                    lastValue.element = value
                    val subscriptionHolder = y0 as Ref.ObjectRef<Any?>
                    var subscription = subscriptionHolder.element as VariableHandle?
                    if (subscription == null) {
                        subscription = (width as CrashReporter).lookup(height as String)
                        subscriptionHolder.element = subscription
                    }
                    // The controller formats the value before it reaches the handle; with a null
                    // handle nothing is sent, yet lastValue still advances.
                    subscription?.update((index as ReceiverController).formatData(value))
                }
            }
            2 -> {
                // Re-applies the background drawable with the item list from index to the view,
                // within the DivDataContext held in width.
                val drawable = height as Drawable
                val objectToBind = index as List<*>
                val binder = x0 as DivViewBinder
                val view = y0 as View
                binder.bindBackground(width as DivDataContext, drawable, view, objectToBind)
            }
            // Applies the element style to the view through the ContainerBinder, with false as its
            // last argument.
            3 -> {
                (x0 as ContainerBinder).applyStyle(
                    y0 as View,
                    width as ExpressionContext,
                    height as ElementStyle,
                    index as ExpressionResolver,
                    false
                )
            }
            4 -> {
                val resolver = width as ExpressionResolver
                val horizontal = height as Expression<HorizontalAlignment>
                val vertical = index as Expression<VerticalAlignment>
                // Both alignment expressions are evaluated against the same resolver and passed to
                // g_2.Q, whose result becomes the view's gravity.
                val gravity = com.bumptech.glide.g_2.Q(
                    horizontal.evaluate(resolver),
                    vertical.evaluate(resolver)
                )
                (y0 as GravityView).setGravity(gravity)
            }
            5 -> {
                val v18 = x0 as BitmapView
                // Binds only while no image is loaded yet, so a source arriving later never
                // replaces a loaded image; sources other than bitmap or drawable are ignored.
                if (!v18.isImageLoaded()) {
                    when (val v20 = value as ImageSource2) {
                        is ImageSourceBitmap -> {
                            // The bitmap goes in without filters first, then the slider data's
                            // filters and tint are applied on top of it.
                            v18.setCurrentBitmapWithoutFilters(v20.bitmap)
                            val sliderData = height as SliderData
                            val v22 = sliderData.filters
                            val imageBinder = y0 as CertificateChainBuilder
                            imageBinder.applyFilters(v18, width as DivDataContext, v22)
                            v18.setTag(2131362348, false)
                            val resolver = index as ExpressionResolver
                            // An unset tint colour passes null to applyTint, while the tint mode
                            // is always evaluated.
                            val v24 = sliderData.tintColor?.evaluate(resolver) as Int?
                            val v27 = sliderData.tintMode.evaluate(resolver) as TintMode
                            imageBinder.applyTint(v18, v24, v27)
                        }
                        is ImageSourceDrawable -> {
                            // The same view tag is set to false for both source kinds.
                            v18.setTag(2131362348, false)
                            v18.setImageDrawable(v20.drawable)
                        }
                        else -> {}
                    }
                }
            }
            6 -> {
                val first = height as ImageAction
                val second = index as ImageAction
                (x0 as ContentBinder).applyActions(
                    y0 as BorderView,
                    width as DivDataContext,
                    first,
                    second
                )
            }
            7 -> {
                // Here the resolver sits in height and the alignments in width and index, unlike
                // tag 4, so fields cannot be read the same way across tags.
                val resolver = height as ExpressionResolver
                val align = width as Expression<HorizontalAlignment>
                val valign = index as Expression<VerticalAlignment>
                val aSrc = align.evaluate(resolver)
                val vSrc = valign.evaluate(resolver)
                (x0 as ContentBinder).applyAlignment(y0 as BorderView, aSrc, vSrc)
            }
            8 -> {
                val v30 = width as ExpressionResolver
                val v32 = y0 as TextData
                // lineHeight is optional; when unset, null is passed on with the evaluated font
                // size unit.
                val pos = v32.lineHeight?.evaluate(v30)
                val tagView = x0 as TagView
                com.bumptech.glide.g_2.l(
                    tagView,
                    pos,
                    v32.fontSizeUnit.evaluate(v30)
                )
                // applyTextEffects runs only when a text gradient or a shadow is set; with
                // neither, existing effects are left as they are.
                if (v32.textGradient != null || v32.textShadow != null) {
                    (height as BackgroundBinder).applyTextEffects(
                        tagView,
                        index as DivDataContext,
                        v32
                    )
                }
            }
            9 -> {
                val colors = value as List<Int>
                val list = width as GradientData
                val displayMetrics = height as DisplayMetrics
                val resolver = index as ExpressionResolver
                val binder = x0 as BackgroundBinder
                // Radius and both centres resolve against the same display metrics and resolver,
                // then the radial gradient is drawn with the observed colours.
                val gradient = binder.resolveRadius(list.radius, displayMetrics, resolver)
                val startX = binder.resolveCenter(list.centerX, displayMetrics, resolver)
                val startY = binder.resolveCenter(list.centerY, displayMetrics, resolver)
                binder.applyRadialGradient(y0 as TagView, gradient, startX, startY, colors)
            }
            10 -> {
                val pageData = x0 as PagerData
                val resolver = y0 as ExpressionResolver
                // Only Direction.HORIZONTAL counts as horizontal; any other direction gives
                // orientation 1.
                val isHorizontal = pageData.orientation.evaluate(resolver) == Direction.HORIZONTAL
                // ViewPager2 orientation: 0 is horizontal, 1 is vertical
                val orientation = if (isHorizontal) 0 else 1
                val pagerView = width as PagerView
                pagerView.setOrientation(orientation)

                val displayMetrics = pagerView.resources.displayMetrics
                val viewPager = pagerView.viewPager
                val paddings = pageData.paddings

                // In horizontal mode the start/end paddings take precedence over left/right
                val isRtlForLeft = ViewUtils.isLayoutRtl(pagerView)
                // Example: horizontal and RTL with end set takes end; horizontal LTR takes start,
                // falling back to left; vertical, or RTL without end, takes left; no paddings
                // gives 0.
                val paddingLeft = if (paddings == null) {
                    0f
                } else {
                    val end = paddings.end
                    val number: Number? = if (isHorizontal && isRtlForLeft && end != null) {
                        end.evaluate(resolver)
                    } else if (isHorizontal && !isRtlForLeft) {
                        (paddings.start ?: paddings.left).evaluate(resolver)
                    } else {
                        paddings.left.evaluate(resolver)
                    }
                    com.bumptech.glide.g_2.O(number, pagerView.resources.displayMetrics)
                }
                val isRtlForRight = ViewUtils.isLayoutRtl(pagerView)
                // Mirror of the left case: horizontal RTL with start set takes start, horizontal
                // LTR takes end or else right, and every other case takes right.
                val paddingRight = if (paddings == null) {
                    0f
                } else {
                    val start = paddings.start
                    val number: Number? = if (isHorizontal && isRtlForRight && start != null) {
                        start.evaluate(resolver)
                    } else if (isHorizontal && !isRtlForRight) {
                        (paddings.end ?: paddings.right).evaluate(resolver)
                    } else {
                        paddings.right.evaluate(resolver)
                    }
                    com.bumptech.glide.g_2.O(number, pagerView.resources.displayMetrics)
                }
                // Top and bottom come straight from paddings with no direction swap; missing
                // paddings hand null to g_2.O.
                val paddingTop = com.bumptech.glide.g_2.O(paddings?.top?.evaluate(resolver), displayMetrics)
                val paddingBottom = com.bumptech.glide.g_2.O(paddings?.bottom?.evaluate(resolver), displayMetrics)
                // The page size follows the main axis, width when horizontal and height when
                // vertical, read from the pager as laid out at bind time.
                val pageSize = if (isHorizontal) pagerView.viewPager.width else pagerView.viewPager.height
                val spacingPx = com.bumptech.glide.g_2.Y0(pageData.itemSpacing, displayMetrics, resolver)

                val pagerLayoutParams = PagerLayoutParams(
                    pageData.layoutMode,
                    displayMetrics,
                    resolver,
                    paddingLeft,
                    paddingRight,
                    paddingTop,
                    paddingBottom,
                    pageSize,
                    spacingPx,
                    orientation
                )

                val itemDecorationCount = viewPager.itemDecorationCount
                for (i in 0 until itemDecorationCount) {
                    viewPager.removeItemDecorationAt(i)
                }
                // The decoration is built from the paddings, page size, spacing and orientation
                // worked out above.
                viewPager.addItemDecoration(pagerLayoutParams)

                // Neighbouring pages are visible, so keep one page off screen
                val showsNeighbours = when (val mode = pageData.layoutMode) {
                    is PercentagePageMode ->
                        ((mode.data.value as PercentageSize).percentage.evaluate(resolver) as Number).toDouble() < 100.0
                    is FixedPageMode ->
                        ((mode.data.value as FixedSize).size.evaluate(resolver) as Number).toLong() > 0L
                }
                // Example: a percentage page of 80 or a fixed size of 200 sets the limit to 1,
                // while 100 percent or size 0 leaves it as it is; it is written only when it
                // differs.
                if (showsNeighbours && pagerView.viewPager.offscreenPageLimit != 1) {
                    pagerView.viewPager.offscreenPageLimit = 1
                }
                // The transformer gets the pager, page data, resolver and the SparseArray of
                // floats held in index.
                pagerView.pageTransformer = PagerItemTransformer(pagerView, pageData, resolver, index as SparseArray<Float>)
            }
            15 -> {
                val titleLayout = (y0 as TitleHost).titleLayout
                val divDataContext = index as DivDataContext
                val expressionResolver = width as ExpressionResolver
                val titleData = height as TitleData
                val titleBinder = x0 as TitleBinder

                // Binds the title layout of the host in y0 with the resolver, title data and
                // DivDataContext taken from width, height and index.
                titleBinder.bind(titleLayout, expressionResolver, titleData, divDataContext)
            }
        }
}
