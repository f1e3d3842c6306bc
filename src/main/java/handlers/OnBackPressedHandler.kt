package handlers

import androidx.activity.OnBackPressedCallback

/** A reader's back handling, registered with its activity's back dispatcher. */
abstract class OnBackPressedHandler : OnBackPressedCallback(true)
