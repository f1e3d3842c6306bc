/*
 * Supplies a fragment value on demand: kind 0 reads the required "media" argument and throws if it
 * is absent, while other kinds return H1().
 */
package app.comments4

import ru.zenvavo.client.model.media.Media

internal class MediaArgumentProvider(
    private val fragment: SimilarRulesFragment,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any = when (this.kind) {
        0 -> getParcelableCompat(
            fragment.requireArguments(),
            "media",
            Media::class.java
        )!!

        else -> fragment.H1()
    }
}
