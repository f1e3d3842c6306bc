/*
 * Rebinds part of a header row from current preferences when invoked with a list of payloads. Kind
 * 0 sets the sort label from the title resource of the stored comment sort type. Other kinds set
 * the period filter label and copy the loading flag to the top-views view. They replace its
 * sections only under the condition noted below.
 */
package app.chapter.ui

import app.core2.AppPreferences
import app.comments.CommentsSortType as CommentSortOption
import app.filter.Period
import items.SpacerItem
import app.ui.binding.HeaderBinding
import app.ui.binding.TopViewsBinding
import delegates.DelegateViewHolder
import kotlin.jvm.internal.Lambda

internal class TopViewsUpdateLambda(
    private val binding: DelegateViewHolder,
    private val preferences: AppPreferences,
    private val kind: Int
) : Lambda<Unit>(1), Function1<Any?, Unit> {

    @Override
    override fun invoke(a: Any?) {
        // The argument must be a List or this cast throws. Only its first element is ever
        // inspected, and only by the non-zero kinds.
        val items = a as List<*>
        when (kind) {
            0 -> {
                (binding.binding as HeaderBinding).sortText.setText(
                    binding.getString(((preferences.readerCommentsSortType.get() as CommentSortOption).titleRes))
                )
            }
            else -> {
                (binding.binding as TopViewsBinding).run {
                    // Period.valueOf receives the upper-cased stored string. A string that names
                    // no constant after upper-casing throws IllegalArgumentException.
                    buttonFilter.setText(Period.valueOf((preferences.currentlyReading.get() as String).uppercase()).label)
                    topViews.illustration = (binding.item as SpacerItem).isLoading
                    (topViews.sections as Collection<*>?).let { sections ->
                        // Sections are only replaced when none are shown yet or the first payload is Unit
                        if (sections.isNullOrEmpty() || items.firstOrNull() is Unit) {
                            // With an empty payload list, firstOrNull is null, so the sections
                            // then change only when the view shows none.
                            topViews.sections = (binding.item as SpacerItem).sections
                        }
                    }
                }
            }
        }
    }
}
