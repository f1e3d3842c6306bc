package app.review.ui

import app.databinding.FragmentReviewEditorBinding
import org.json.JSONObject

/**
 * Runnable для парсинга JSON-контента отзыва и применения к редактору.
 * Оба режима выполняют одно и то же.
 */
class ParseAndApplyRunnable(
    private val fragment: ReviewEditorFragment
    , private val json: JSONObject
    , private val editor: FragmentReviewEditorBinding
    , mode: Int
) : Runnable {

    override fun run() {
        // contentParser must be set before this runs, or the !! throws.
        val items = fragment.contentParser!!.parse(
            json, null
            , 1.0f
        )

        // Content is applied only when parsing yields items; otherwise the editor keeps its
        // current content.
        if (items != null) {
            editor.contentEditor.setContent(
                items,
                fragment.contentParser!!
            )
        }
    }
}
