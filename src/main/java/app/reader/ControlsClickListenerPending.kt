package app.reader

// Moved out of ControlsClickListener.kt word for word: kinds 5 and else (the action row's type and
// filter buttons, bound by ActionHandler 6, which waits in ActionHandlerPending.kt); they call
// MediaFragment.onActionClick, which no file holds. Each goes back into onClick with its caller;
// this file stays out of the build.
internal fun ControlsClickListener.onClickPending() {
        val fragment = owner
        when (kind) {
            5 -> fragment.onActionClick()
            else -> fragment.onActionClick()
        }
}
