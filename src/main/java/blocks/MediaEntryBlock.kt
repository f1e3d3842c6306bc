package blocks

/** Stands for a title's comments block when the title has its comments closed. */
object MediaEntryBlock
