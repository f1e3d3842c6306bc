package app.core2

import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import ru.zenvavo.R

/**
 * The "type" of a published version, upper-cased; the update screen shows [label] on a badge
 * tinted with [colorAttr] for any type but [RELEASE].
 */
enum class UpdateType(@AttrRes val colorAttr: Int, @StringRes val label: Int) {
    RELEASE(com.google.android.material.R.attr.colorPrimary, R.string.update_type_release),
    BETA(com.google.android.material.R.attr.colorTertiary, R.string.update_type_beta),
}
