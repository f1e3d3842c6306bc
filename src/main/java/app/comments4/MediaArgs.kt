package app.comments4

import android.os.Bundle

/**
 * The arguments a media screen is opened with: the builders its openers hand on write into [args].
 */
class MediaArgs(val args: Bundle = Bundle())
