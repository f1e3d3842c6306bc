package app.comments4

import ru.zenvavo.client.model.media.manga.Branch

/**
 * A branch of the download sheet's choice: [startPage] of its chapters are on the device, [currentPage]
 * is how many it has.
 */
class BranchCursor(val branch: Branch, val startPage: Int, val currentPage: Int)
