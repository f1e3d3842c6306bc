package ui.base

import app.profile.SourcesFragment
import ru.zenvavo.ui.widgets.controls.MenuItem

/**
 * A list pick handed on to a screen; [kind] selects the screen. Kind 2: the personalization
 * screen's start page picker, whose [keys] and [items] are its start pages in the same order.
 */
class ScreenActionLambda(
    val owner: Any,
    val keys: List<String>,
    val items: List<MenuItem>,
    val kind: Int,
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        when (kind) {
            2 -> {
                val fragment = owner as SourcesFragment
                fragment.flowPreferences.preferenceStore.getString("start_page", "home").set(keys[position])
                // The screen's button shows the pick while its view is up.
                if (fragment.hasBinding()) {
                    val button = fragment.binding.buttonStartPage
                    button.setIconResource(items[position].imageRes!!)
                    button.text = items[position].title
                }
            }
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
