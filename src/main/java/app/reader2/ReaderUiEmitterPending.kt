package app.reader2

import app.core2.NetworkInfo2

// ReaderUiEmitter's other modes (ReaderUiEmitter is in the build), moved word for word: they read the
// view model's analytics (the page comments, waiting in ReaderViewModel2Pending.kt) and nothing in the
// build collects the network state with this emitter. This file stays out; it goes back with them.
            else -> {
                val currentValue = value
                if (currentValue == previousValue.element) {
                    return
                }
                previousValue.element = currentValue
                // Other modes must receive NetworkInfo2; the visibility check reads isOnline, not
                // this value.
                val networkInfo = value as NetworkInfo2
                // 0 is View.VISIBLE and 8 is View.GONE: comments show only in webtoon mode when
                // not local or online.
                activity.requireBinding().bottomBar.commentsButton.visibility =
                    if (
                        activity.viewModel.flowPreferences.readingDirection().get() == ReadingDirection.WEBTOON &&
                        (!activity.viewModel.isLocal || activity.viewModel.appManager.isOnline())
                    ) {
                        0
                    } else {
                        8
                    }
                val analytics = activity.viewModel.analytics
                // Reload the delegates once the connection is back, otherwise clear their state.
                if (analytics.isEnabled) {
                    val delegates = analytics.delegates
                    if (networkInfo.isConnected) {
                        for (delegate in delegates.values) {
                            delegate.reload()
                            delegate.update()
                        }
                    } else {
                        for (delegate in delegates.values) {
                            delegate.update()
                            delegate.state.value = null
                        }
                    }
                }
            }
