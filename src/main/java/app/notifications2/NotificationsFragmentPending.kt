package app.notifications2

/*
 * Pending file (out of the build): NotificationsFragment's refresh-state observer and the state
 * layout switch of onStateChanged, moved word for word. RefreshType, StateLayout and showSnack
 * exist in no file, and ListBinding has no stateLayout; the page shows its loading, error and
 * empty states through the list's own rows and ViewUpdateLambda 10 meanwhile. Each part goes back
 * into NotificationsFragment with those types.
 */

    // in onViewInflated, beside the list's observers:
            page.scope.observe(viewLifecycleOwner, ::onRefreshStateChanged)

    fun onRefreshStateChanged(result: RefreshType) {
        binding.swipeRefresh.isRefreshing = result == RefreshType.LOADING_NEXT
        when (result) {
            is RefreshType.IDLE -> binding.swipeRefresh.isRefreshing = false
            is RefreshType.LOADING -> {
                binding.swipeRefresh.isRefreshing = true
                binding.stateLayout.currentState = StateLayout.State.PROGRESS
            }
            is RefreshType.FAIL -> {
                binding.swipeRefresh.isRefreshing = false
                // A failed first load replaces the list with the error state; later failures keep
                // the content and only show a snackbar.
                when (result.isInitial) {
                    true -> binding.stateLayout.currentState = StateLayout.State.ERROR
                    false -> requireActivity().showSnack(text = result.exception.getMessage(requireContext()))
                }
            }
            is RefreshType.SUCCESS -> binding.swipeRefresh.isRefreshing = false
        }
    }

    // in onStateChanged, after the list is handed to the adapter:
            if (!state.isNullOrEmpty()) {
                binding.stateLayout.currentState = StateLayout.State.CONTENT
            } else {
                binding.stateLayout.currentState = StateLayout.State.EMPTY
            }
