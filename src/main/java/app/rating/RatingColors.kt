package app.rating

import android.content.Context
import androidx.core.content.ContextCompat
import ru.zenvavo.R

/**
 * The colours of whole-number ratings 1 to 10, from red to green: the team page's poll bars
 * (app.team.adapter.ItemBinder) and the tint of a title's rating badge (DetailBindingAction's
 * bookmark rows, which pass the rating's whole number).
 */
object RatingColors {
    /** The colour of a rating 1 to 10; null for any other number. */
    fun levelColor(score: Int): Int? = when (score) {
        1 -> -2996179
        2 -> -2989011
        3 -> -2981842
        4 -> -2974932
        5 -> -2902228
        6 -> -2960850
        7 -> -4730323
        8 -> -6500051
        9 -> -8334803
        10 -> -10170067
        else -> null
    }

    /** A rating badge's tint: its level's colour, grey for any other score. */
    fun ratingColor(context: Context, score: Int): Int =
        levelColor(score) ?: ContextCompat.getColor(context, R.color.grey)
}
