/*
 * Gives callers the current thread's ThreadLocalRandom each time newRandom is called.
 */
package util.random

import app.random.BaseRandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class RandomSource : BaseRandomSource() {
    override fun newRandom(): Random = ThreadLocalRandom.current()
}
