/*
 * Runs the wrapped producer on each invoke call and returns its result, with kind deciding which
 * checks apply. Every kind other than 1 and 9 returns the result untouched.
 */
package app.ui.review

import java.io.File
import javax.net.ssl.SSLPeerUnverifiedException

// Wraps a producer; kind 1 validates a preferences file and kind 9 tolerates unverified peers
class DataStoreProvider(
    private val kind: Int,
    private val producer: () -> Any?,
) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> producer()
            1 -> {
                // A result that is not a File throws ClassCastException here.
                val file = producer() as File
                // extension is the text after the last dot, so "user.preferences_pb" passes while
                // "user.json" throws IllegalStateException.
                if (file.extension != "preferences_pb") {
                    throw IllegalStateException(
                        "File extension for file: $file does not match required extension for Preferences file: preferences_pb",
                    )
                }
                file
            }
            2 -> producer()
            3 -> producer()
            4 -> producer()
            5 -> producer()
            6 -> producer()
            7 -> producer()
            8 -> producer()
            // Only SSLPeerUnverifiedException is caught. Any other exception, or a non-List
            // result, still propagates to the caller.
            9 -> try {
                producer() as List<*>
            } catch (e: SSLPeerUnverifiedException) {
                // The caller sees an empty list in place of the failed result.
                emptyList<Any?>()
            }
            10 -> producer()
            11 -> producer()
            12 -> producer()
            13 -> producer()
            14 -> producer()
            15 -> producer()
            16 -> producer()
            17 -> producer()
            18 -> producer()
            19 -> producer()
            20 -> producer()
            21 -> producer()
            22 -> producer()
            23 -> producer()
            24 -> producer()
            25 -> producer()
            26 -> producer()
            27 -> producer()
            28 -> producer()
            else -> producer()
        }
    }

}
