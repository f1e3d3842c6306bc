package dispatch

import android.graphics.Typeface
import androidx.core.provider.FontsContractCompat.FontRequestCallback

/** Hands the retrieved typeface [value] to [callback], on the thread it is posted to. */
class CallbackRunnable(val callback: FontRequestCallback, val kind: Int, val value: Any?) : Runnable {
    override fun run() {
        callback.onTypefaceRetrieved(value as Typeface)
    }
}
