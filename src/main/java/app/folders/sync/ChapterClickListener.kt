package app.folders.sync

import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser

/** Receives the clicks on a team page's rows: a member, a team, an updated chapter or a title. */
interface ChapterClickListener {
    fun onUserClick(user: LibUser)
    fun onTeamClick(team: Team)
    fun onChapterClick(media: Media, chapter: Chapter)
    fun onMediaClick(media: Media)

    /** The members strip's show-more row (ClickDispatcher kind 6); the team page shows all members. */
    fun showMembers() {}
}
