package app.model2

/** The marker kept last in the title's info list until its remaining sections are loaded. */
object EndOfListItem : ListItem
