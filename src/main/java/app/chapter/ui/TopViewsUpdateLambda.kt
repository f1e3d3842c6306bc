package app.chapter.ui

import app.core2.AppPreferences
import app.feed.delegates.CommentSortOption
import app.filter.Period
import app.home.SpacerItem
import app.ui.binding.HeaderBinding
import app.ui.binding.TopViewsBinding
import app.util.ListUtils2
import delegates.DelegateViewHolder
import kotlin.jvm.internal.Lambda

/**
 * Payload rebind. Kind 0 refreshes the header sort label and other kinds refresh the top-views
 * block. The argument must be a List, or the cast throws.
 */
internal class TopViewsUpdateLambda(
    private val binding: DelegateViewHolder,
    private val preferences: AppPreferences,
    private val kind: Int
) : Lambda<Any?>(1), Function1<Any?, Unit> {

    @Override
    override fun invoke(a: Any?) {
        val items = a as List<*>
        when (kind) {
            0 -> {
                (binding.binding as HeaderBinding).sortText.setText(
                    binding.formatLabel(((preferences.getReaderCommentsSortType().value as CommentSortOption).titleRes))
                )
            }
            else -> {
                (binding.binding as TopViewsBinding).run {
                    // The stored period is uppercased to match a Period constant name. valueOf
                    // throws IllegalArgumentException for any string that is not a constant name.
                    periodText.setText(Period.valueOf((preferences.getCurrentlyReading().value as String).uppercase()).label)
                    topViews.setIllustration((binding.item as SpacerItem).illustration)
                    (topViews.sections as Collection<*>?).let { sections ->
                        // Sections are only replaced when none are shown yet or the first payload is Unit
                        if (sections.isNullOrEmpty() || ListUtils2.first(items) is Unit) {
                            topViews.setSections((binding.item as SpacerItem).sections)
                        }
                    }
                }
            }
        }
    }
}
