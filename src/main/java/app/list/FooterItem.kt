package app.list

/** The row the ban list shows after its loaded bans once the first page is in. */
object FooterItem
