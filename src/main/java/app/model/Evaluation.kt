package app.model

import ru.zenvavo.R

/**
 * A review's evaluation of its title, sent and read back by [key] (the API's evaluation id), shown
 * by [titleRes] (the review settings sheet's rating row and its popup).
 */
enum class Evaluation(val key: String, val titleRes: Int) {
    POSITIVE("positive", R.string.evaluation_positive),
    NEUTRAL("neutral", R.string.evaluation_neutral),
    NEGATIVE("negative", R.string.evaluation_negative)
}
