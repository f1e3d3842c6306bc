/*
 * Calls reload on the owning DownloadsFragment whenever it is invoked; the value is ignored, and
 * every kind does the same.
 */
package app.downloads

import kotlin.jvm.functions.Function1

internal class ValueChangedHandler(
    private val owner: DownloadsFragment,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                owner.reload()
            }
            else -> {
                owner.reload()
            }
        }
    }
}
