package app.ignore

import app.insets.LiveDataObserver

// Moved word for word out of IgnoreListFragment.onViewInflated: the observers of the view model's
// itemEvent and screenEvent, which ItemsViewModel (and no other view model) has, handed to
// ActionItem, which exists in no file. They go back when those come in; this file stays out of the build.
internal fun IgnoreListFragment.observeEventsPending() {
        viewModel.itemEvent.observe(
            viewLifecycleOwner,
            LiveDataObserver(8, ActionItem(this, 0))
        )
        viewModel.screenEvent.observe(
            viewLifecycleOwner,
            LiveDataObserver(8, ActionItem(this, 1))
        )
}
