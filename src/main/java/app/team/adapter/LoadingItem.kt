package app.team.adapter

/** The row at the end of a team's list while more entries are loading. */
object LoadingItem : TeamItem
