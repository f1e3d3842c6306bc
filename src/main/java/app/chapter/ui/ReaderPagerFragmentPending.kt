package app.chapter.ui

// Members and statements of ReaderPagerFragment (in) that wait, moved word for word (each section says where it
// stood; where a member stays as MangaListView's or TouchEventListener's, its body alone is here):
// - showComment with commentsTarget and CommentAction, which exist in no file (the page comments, onPageShown's
//   onPageVisible and the delegate ChapterEndBlock, are back: loadPageComments and analytics; so is the status rows'
//   delegate, StatusBlock);
// - the guide (submitItems, its fade-out in onSingleTap): its three labels are strings reached only through
//   NPFog.d, so built in, the first submission would throw here; PagerGuideView, TapIndicatorDrawable,
//   GuideViewAction, StrokeSpan, Colors and the view model's pendingTarget exist in no file;
// - the tap hint (hideTapHint): nothing creates or sets tapHintView, and TapHintView and HintFadeOutListener
//   exist in no file;
// - requestControls and setDimmed: nothing calls them; ReaderActivity.runWhenReady, PagerActions,
//   ReaderActivity.controlsVisible and the bottom bar's panel, isDimmed and restore exist in no file.
// Back in ReaderPagerFragment they need these imports:
import guide.GuideFadeOutListener
import guide.HintFadeOutListener
import guide.PagerGuideView
import app.reader.zoom.TapHintView
import guide.TapIndicatorDrawable
import ru.zenvavo.client.model.comment.Comment
import spans.StrokeSpan
import util.Colors

// fields, after pageChangeListener:
    var guideView: PagerGuideView? = null
    var tapHintView: TapHintView? = null

// submitItems, before super.onItemsSubmitted(targetPosition):
            // guideView == null keeps a second guide from stacking on a later submission while one
            // is still attached.
            if (viewModel().pendingTarget == null &&
                (viewModel().flowPreferences.preferences.getInt(0, "guide_reader_pager").get() <= 0 && !viewModel().guideShown) &&
                guideView == null
            ) {
                // Both flags are set before the guide is built, so a later submission does not
                // treat the guide as unseen.
                viewModel().guideShown = true
                viewModel().flowPreferences.preferences.getInt(0, "guide_reader_pager").set(1)
                val blockDimAlpha = -0x4d000000
                val ctx = requireContext()
                val guide = PagerGuideView(ctx, null, 0).apply {
                    setBackgroundColor(blockDimAlpha)
                }
                val screenWidth = ctx.resources.displayMetrics.widthPixels
                val bg = guide.createZone(
                    Colors.withAlpha(Colors.resolveAttrColor(ctx, 2130969727), 120),
                    ctx.getString(NPFog.d(2070199839))
                )
                guide.backZone = bg
                val next = guide.createZone(
                    Colors.withAlpha(Colors.resolveAttrColor(ctx, 2130969231), 120),
                    ctx.getString(NPFog.d(2070199514))
                )
                guide.nextZone = next
                // Each side zone is 30% of the screen width. With 1080 px that is 324 px per side,
                // leaving 432 px for the middle if the guide spans the screen.
                val visibleOffset = (screenWidth * 0.3f).toInt()

                // Views are added in order back, middle, next, and that order sets their placement
                // from start to end.
                guide.addView(bg, visibleOffset, MATCH_PARENT)
                val middleLabel = ctx.getString(NPFog.d(2070199384))

                val middle = FrameLayout(guide.context).apply {
                    val middleText = TextView(context).apply {
                        text = SpannableStringBuilder(middleLabel).apply {
                            setSpan(
                                StrokeSpan(a_2.s(2.5f)),
                                0,
                                length,
                                SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        textSize = 17f
                        val typeface = ResourcesCompat.getFont(context, 2131296269)
                        setTypeface(typeface)
                        gravity = Gravity.CENTER
                        setTextColor(Color.WHITE)
                    }

                    addView(
                        middleText,
                        MATCH_PARENT,
                        MATCH_PARENT
                    )
                    val marker = ImageView(context).apply {
                        imageTintList = ColorStateList.valueOf(Color.WHITE)
                        setImageDrawable(TapIndicatorDrawable(context).apply { onUpdate = GuideViewAction(2, guide) })
                    }
                    val centerOffset = FrameLayout.LayoutParams(
                        a_2.u(116),
                        a_2.u(116)
                    ).apply {
                        gravity = Gravity.CENTER
                        marginEnd = a_2.u(1)
                        topMargin = a_2.u(120)
                    }

                    addView(marker, centerOffset)
                }

                // Zero width with weight 1 lets the middle take whatever the two side zones leave.
                guide.addView(
                    middle,
                    LinearLayout.LayoutParams(
                        0,
                        MATCH_PARENT
                    ).apply { weight = 1f })
                guide.addView(
                    next,
                    visibleOffset,
                    MATCH_PARENT
                )
                guide.setOnDismiss(PagerActions(this, 2))
                val container = binding!!.root
                container.addView(guide, MATCH_PARENT, MATCH_PARENT)
                val fadeIn = AlphaAnimation(0f, 1f).apply {
                    interpolator = Interpolators.DEFAULT
                    duration = 300
                }
                guide.startAnimation(fadeIn)
                // Kept so onSingleTap can fade the guide out.
                guideView = guide
            }


// hideTapHint's body (the member is showEmpty, MangaListView's, in the build):
        tapHintView?.let { hint ->
            val container = binding!!.root
            val onDismiss = PagerActions(this, 1)
            // A running show animation is cut short so the fade-out can start at once; any other
            // unfinished animation blocks a new fade-out.
            if (hint.animation == hint.showAnimation) {
                hint.clearAnimation()
            }
            if (hint.animation == null || hint.animation.hasEnded()) {
                // Fading from the current alpha keeps a partly shown hint from jumping to full
                // opacity first.
                val fadeOut = AlphaAnimation(hint.alpha, 0f).apply {
                    interpolator = Interpolators.DEFAULT
                    duration = 300
                    setAnimationListener(HintFadeOutListener(hint, container, onDismiss))
                }
                hint.startAnimation(fadeOut)
            }
        }

// requestControls' body (the member is showContent, MangaListView's, in the build):
        readerActivity().runWhenReady(PagerActions(this, 0))

// setDimmed's body (the member is setRefreshing, MangaListView's, in the build):
        readerActivity().run {
            val bottomBar = requireBinding().bottomBar
            if (dim) {
                if (!controlsVisible().get() && bottomBar.panel.visibility == View.VISIBLE) {
                    bottomBar.panel.visibility = View.GONE
                }
                bottomBar.isDimmed = true
            } else {
                bottomBar.restore(controlsVisible().get())
            }
        }

// onSingleTap (the member is dispatchTouch, TouchEventListener's, in the build), after its first line:
        guideView?.also { guide ->
            val container = binding!!.root
            // A tap during a running fade-out does not restart it.
            if (guide.animation == null || guide.animation?.hasEnded() == true) {
                val fadeOut = AlphaAnimation(guide.alpha, 0f).apply {
                    interpolator = Interpolators.DEFAULT
                    duration = 300
                    setAnimationListener(GuideFadeOutListener(guide, container))
                }
                guide.startAnimation(fadeOut)
            }
        }


// showComment, the member after onSingleTap (dispatchTouch in the build):
    final override fun showComment(comment: Comment, page: Int): Boolean {
        if (viewModel().commentsTarget != null && isAdded && isBindingReady()) {
            // Runs later from the pager's message queue; true means only that it was scheduled,
            // not that the comment is shown.
            binding!!.viewPager.post(CommentAction(page, 0, this, comment))
            return true
        }
        return false
    }

