/*
 * Holds one menu entry's title, tag, optional icon, height and checked flag.
 */
package app.ui.actions2

import android.support.v4.media.session.a_2

class MenuItemData(
    val title: String,
    val tag: String,
    val icon: Int? = null,
    val height: Int = a_2.u(13),
    val checked: Boolean = false
)
