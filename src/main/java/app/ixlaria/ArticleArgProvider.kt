/*
 * Supplies, by key, either this fragment's required articleSlug argument or its parent fragment.
 */
package app.ixlaria

class ArticleArgProvider(
    private val fragment: IxlaRiaFragment,
    private val key: Int
) : () -> Any? {
    override fun invoke(): Any? = when (key) {
        0 -> fragment.requireArguments().getString("articleSlug")!!
        else -> fragment.requireParentFragment()
    }
}
