package results

import android.graphics.Typeface

/** The outcome of a font request: the typeface when [status] is 0, else the failure reason. */
class LoadResult(val value: Typeface?, val status: Int)
