package app.reader.download

import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser

/** What the chapter list's rows hand on to the screen that shows them. */
interface ChapterActionListener {
    /** A chapter row tapped: read [chapter] in [branch]. */
    fun onChapterClick(branch: Branch?, chapter: Chapter)

    /** The branch chip at [position] tapped: show only its chapters, or all of them again. */
    fun onBranchClick(branch: Branch, position: Int)

    fun onDownloadClick(branch: Branch?, chapter: Chapter)

    fun onCancelDownload(branch: Branch?, chapter: Chapter)

    /** Deletes the downloaded copy of [chapter] in [branch]. */
    fun onDeleteLocalClick(branch: Branch?, chapter: Chapter)

    /** A team of a branch's info popup tapped. */
    fun onTeamClick(team: Team)

    /** The uploader of a branch's info popup tapped. */
    fun onUserClick(user: LibUser)
}
