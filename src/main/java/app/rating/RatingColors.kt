package app.rating

import android.content.Context
import androidx.core.content.ContextCompat
import ru.zenvavo.R

/**
 * The tint of a title's rating badge (written from DetailBindingAction's bookmark rows, which pass
 * the rating's whole number): scores 1 to 10 run from red to green, as the team page's poll bars
 * colour numeric ratings; any other score is grey.
 */
object RatingColors {
    fun ratingColor(context: Context, score: Int): Int = when (score) {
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
        else -> ContextCompat.getColor(context, R.color.grey)
    }
}
