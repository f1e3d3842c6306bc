package app.adapters2

import app.ui.MediaListFragment

// Moved out of ItemClickListener.kt word for word: positions 0 (the history header) and 3 (the
// top views' more) call MediaListFragment.onFilterSelected, which waits in
// MediaListFragmentPending.kt (UserUpdatesHolder and ListScreenFactory exist nowhere). Each goes
// back into ItemClickListener.onClick with it; this file stays out of the build.
internal fun ItemClickListener.onClickPending(screen: Any, position: Int) {
        when (position) {
            0 -> {
                (screen as MediaListFragment).onFilterSelected("history")
            }

            3 -> {
                (screen as MediaListFragment).onFilterSelected("top-views")
            }
        }
}
