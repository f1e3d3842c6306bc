package app.core2

import pair.PairHolder

/**
 * Creates an empty value on demand: a list for kind 0, an empty [PairHolder] otherwise.
 */
class CollectionFactory(
    val kind:Int
) : () -> Any {

    companion object {

        /**
         * Shared instances, so callers need not build a factory per use.
         */
        @JvmField val listFactory = CollectionFactory(0)
        @JvmField val holderFactory = CollectionFactory(1)
    }

    /**
     * Every call returns a new instance, and any kind other than 0 yields a holder.
     */
    override fun invoke(): Any = when (kind) {
        0 -> ArrayList<Any>()
        else -> PairHolder().apply {
            // Both holder fields start as empty strings rather than null.
            first = String()
            second = String()
        }
    }
}
