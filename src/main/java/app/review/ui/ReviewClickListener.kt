/*
 * Dispatches one click to one of several editor actions chosen by the mode fixed at construction:
 * navigating through the fragment, opening a dialog whose action is ActionItem(fragment, 1),
 * opening ReviewSettingsSheet with or without the isParameters flag, or adding a criterion row.
 */
package app.review.ui

import F3.v0_2
import android.os.Bundle
import app.databinding.FragmentReviewEditorBinding

/**
 * OnClickListener для кнопок в ReviewEditorFragment.
 * [mode] выбирает действие:
 * - 0: возврат назад
 * - 1: показ диалога
 * - 2, 3: открытие настроек отзыва (с параметрами и без)
 * - остальные: добавление нового критерия
 */
class ReviewClickListener(
    private val fragment: ReviewEditorFragment,
    private val mode: Int
) : android.view.View.OnClickListener {

    override fun onClick(view: android.view.View) {
        when (mode) {
            0 -> v0_2.I(fragment).c()
            1 -> {
                com.bumptech.glide.d_2.c0(
                    fragment.E1(),
                    fragment.getString(2131951899), 2131951886
                    , 0
                    , null
                    , ActionItem(fragment, 1)
                )
            }

            // Mode 2 passes isParameters true, which the sheet reads to hide its create button.
            // Mode 3 passes false and leaves the button visible.
            2 -> {
                val args = Bundle()
                args.putBoolean("isParameters", true)
                val sheet = ReviewSettingsSheet()

                sheet.arguments = args

                sheet.show(fragment.U0(), "ReviewSettingsSheet")
            }

            3 -> {
                val args = Bundle()
                args.putBoolean("isParameters", false)
                val sheet = ReviewSettingsSheet()
                sheet.arguments = args
                sheet.show(
                    fragment.U0(), "ReviewSettingsSheet"
                )
            }

            else -> {
                val srcTagLink = fragment.binding!! as FragmentReviewEditorBinding

                val updateText = fragment.addCriteriaButton

                updateText.clearAnimation()

                val item = fragment.createCriteriaView(
                    null, "1", true
                )

                val container = srcTagLink.criteriaContainer
                // Inserting at childCount - 1 puts the new row before the container's last child.
                // With three children it lands at index 2, so the former last child stays last.
                container.addView(item, container.childCount - 1)

                fragment.updateCriteria()
                fragment.updateAddCriteriaButton()
            }
        }
    }
}
