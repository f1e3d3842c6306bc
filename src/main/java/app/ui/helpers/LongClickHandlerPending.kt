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

// Cases of LongClickHandler that wait for what they read (tooltip.Tooltip.show is com.bumptech.glide.f's
// Tooltip.showBelow, as the else, back in the class, shows it): 0 reads FilterItem.data and
// ThreeStateBinding.buttonDesc, which they lack; app.reader2.ChapterInfoFragment (1, the reader's
// chapter sheet) exists nowhere. They go back when what they use comes in.

            0 -> {
                val item = target as DelegateViewHolder
                val source = (item.item as FilterItem).data.description
                if (source != null) {
                    val bitmap = com.bumptech.glide.f.p(
                        item.context,
                        source,
                        8.0f,
                        null,
                        null,
                        124
                    )
                    Tooltip.show(bitmap, (item.binding as ThreeStateBinding).buttonDesc, 0, 0, 6)
                }
                // Returns false even after showing the tooltip, so the long click is not consumed.
                return false
            }
            1 -> {
                val apiVersion = target as ReaderActivity
                if (apiVersion.viewModel.currentChapter != null) {
                    ChapterInfoFragment()
                        .S1(apiVersion.A(), "CurrentChapterInfoSheet")
                }
                // The click is consumed even when no current chapter exists and no sheet opens.
                return true
            }
