/*
 * Runs one of two dialog actions chosen by type. Type 0 installs a layout transition on the
 * content layout. Any other type starts a chapter download job on the view model, unless one is
 * still active, and then calls M1.
 */
package app.comments4

import android.animation.LayoutTransition
import app.reader2.ImageServer

class ChapterRunnable(private val fragment: ChapterDownloadDialog, private val type: Int) : Runnable {
	override fun run() {
		when (type) {
			0 ->
				fragment.binding.contentLayout.layoutTransition = LayoutTransition().apply {
					// Only views that appear are animated, with the dialog's fade animator and the
					// standard interpolator; change and disappear animations are cleared.
					setAnimator(LayoutTransition.APPEARING, fragment.fadeAnimator)
					setAnimator(LayoutTransition.CHANGE_APPEARING, null)
					setAnimator(LayoutTransition.DISAPPEARING, null)
					setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null)
					setAnimator(LayoutTransition.CHANGING, null)
					setInterpolator(LayoutTransition.APPEARING, Interpolators.standard)
					setDuration(250)
				}
			else ->
				if (fragment.bindingOrNull != null && fragment.f1()) {
					fragment.filteredChapters?.let {
						val viewModel = fragment.viewModel
						// Throws if serverIndex lies outside the ImageServer entries.
						val server = ImageServer.values()[fragment.serverIndex]
						val job = viewModel.downloadJob
						// Only one download job runs at a time
						if (job == null || !job.isActive) {
							viewModel.downloadJob = viewModel.launch { downloadChaptersCoroutine(it, viewModel, server) }
						}
					}
					// Reached whether a new job started, an old one is still active, or
					// filteredChapters is null.
					fragment.M1()
				}
		}
	}
}
