/*
 * Supplies a RandomSource whose Random comes from a RandomHolder.
 */
package app.random

import java.util.Random

internal class LocalRandom : RandomSource() {
    private val randoms: RandomHolder = RandomHolder(0)
    /**
     * Each read casts the holder's value to Random and throws ClassCastException if it holds
     * another type.
     */
    override val random: Random
        get() = randoms.get() as Random
}
