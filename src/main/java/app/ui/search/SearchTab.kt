package app.ui.search

import ru.zenvavo.R

/**
 * One tab of the search screen: what it searches, its [label] and query [hint] (string ids), and
 * an [extra] query part appended to its request, if any.
 */
class SearchTab(val type: MediaType, val label: Int, val hint: Int, val extra: String? = null) {
    companion object {
        /** A tab per kind, in MediaType's order. */
        fun of(type: MediaType): SearchTab = when (type) {
            MediaType.MEDIA -> SearchTab(type, R.string.search_tab_media, R.string.search_media_hint)
            MediaType.USER -> SearchTab(type, R.string.search_tab_users, R.string.search_hint_users)
            MediaType.TEAM -> SearchTab(type, R.string.search_tab_teams, R.string.search_hint_teams)
            MediaType.PEOPLE -> SearchTab(type, R.string.search_tab_people, R.string.search_hint_people)
            MediaType.CHARACTER -> SearchTab(type, R.string.search_tab_characters, R.string.search_hint_characters)
        }
    }
}
