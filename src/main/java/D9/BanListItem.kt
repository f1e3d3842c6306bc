package D9

/** A row of the bans list: a ban or a label. */
interface BanListItem
