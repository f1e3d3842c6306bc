package items

import app.ui.SectionData
import chapter.model.MangaChapterData

/**
 * The rows of the home feed (HomeViewModel.itemsState). The feed also holds the updates' own
 * rows (ContinueItem, the loading ones too), so a row is any object.
 */
typealias HomeItem = Any

/** The header that offers the app update of version [title]. */
data class HeaderItem(val title: String?)

/** A horizontal list of titles; [isLoading] while it shows loading cards. */
data class ExternalLinkItem(val section: SectionData, val isLoading: Boolean = false)

/** The continue-reading (history) section; [isPlaceholder] while the history loads. */
data class HeaderState(val section: SectionData, val isPlaceholder: Boolean)

/** The top-views sections, one per period; [isLoading] while they load. */
data class SpacerItem(val sections: List<SectionData>, val isLoading: Boolean = false)

/** The week's most active users. */
data class SectionState(val section: SectionData)

/** The latest updates' title; [empty] when signed out. */
data class TitleItem(val title: String, val empty: Boolean)

/** The switch between all and the user's own latest updates; [count] is the chosen mode. */
data class BannerItem(val count: Int)

/** Shown in place of the latest updates when there are none. */
object EmptySectionItem

/** Ends the latest updates when more can load: the [page] loaded last. */
data class DividerItem(val page: Int)

/** A history entry's card in the continue-reading section, or a loading card ([placeholder]). */
data class MediaItem2(val chapterData: MangaChapterData? = null, val placeholder: Boolean = false)
