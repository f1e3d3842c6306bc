/*
 * Fades the toolbar background in or out as the app bar collapses past a threshold, using the
 * host's shared loadingAnimator. The BooleanRef keeps the last covered state between offset
 * callbacks, so crossing the threshold cancels a running fade and a later callback starts a new
 * one from the current alpha.
 */
package app.comments4

import appbar.OffsetListener
import app.ui.binding.DetailsBinding
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.math.abs

class AppBarOffsetListener(
    private val binding: DetailsBinding,
    private val prevCovered: BooleanRef,
    private val host: TitleFragment
) : OffsetListener {

    override fun onOffsetChanged(offset: Int) {

        // With a total scroll range of 500 px the threshold is 120, so an offset of -121 counts as
        // covered and -120 does not.
        val scaled = binding.appBarLayout.totalScrollRange * 0.24f
        val hasValue = abs(offset) > scaled
        if (hasValue != prevCovered.element) {
            prevCovered.element = hasValue
            host.loadingAnimator.cancel()
        }

        // Fade the background in once the app bar is mostly collapsed, out otherwise
        if (!host.loadingAnimator.isRunning) {

            with(binding.toolbarBackground) {
                if (background.alpha != 255 && hasValue) {

                    host.loadingAnimator.cancel()
                    host.loadingAnimator.setIntValues(background.alpha, 255)
                } else if (background.alpha != 0 && !hasValue) {

                    host.loadingAnimator.cancel()
                    host.loadingAnimator.setIntValues(background.alpha, 0)
                } else {

                    return
                }
            }

            host.loadingAnimator.start()
        }
    }
}
