package app.chapters

import ru.zenvavo.client.model.media.manga.Branch

/** One translation branch in the title's chapter tab; [branch] is null for a placeholder entry. */
class BranchEntry(
    val branch: Branch? = null,
    val enabled: Boolean = true,
    var isSelected: Boolean = false
)
