package app.ui.helpers

import android.view.View
import app.ui.binding.ThreeStateBinding
import app.reader2.ChapterInfoFragment
import delegates.DelegateViewHolder
import app.download.ui.DownloadViewHolder
import catalog.model.FilterItem
import ru.zenvavo.feature.main.ui.MainActivity
import ru.zenvavo.ui.reader.ReaderActivity
import app.main.SourcesBottomSheet
import tooltip.Tooltip

// The case of LongClickHandler that waits for what it reads: app.reader2.ChapterInfoFragment (1, the
// reader's chapter sheet) exists nowhere (kinds 0, the filter row's description, and 4 are back). It
// goes back when what it uses comes in.

            1 -> {
                val apiVersion = target as ReaderActivity
                if (apiVersion.viewModel.currentChapter != null) {
                    ChapterInfoFragment()
                        .S1(apiVersion.A(), "CurrentChapterInfoSheet")
                }
                // The click is consumed even when no current chapter exists and no sheet opens.
                return true
            }
