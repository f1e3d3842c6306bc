package results

import androidx.core.provider.FontsContractCompat.FontRequestCallback

/** Tells [callback] that the font request failed with reason [status]. */
class StatusRunnable(val status: Int, val kind: Int, val callback: FontRequestCallback) : Runnable {
    override fun run() {
        callback.onTypefaceRequestFailed(status)
    }
}
