package app.listing2

/** A row of a title's chapter list (its branches, chapters and messages). */
interface ListItem
