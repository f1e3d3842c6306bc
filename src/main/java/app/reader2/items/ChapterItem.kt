package app.reader2.items

/** A placeholder row of the reader's chapter list, shown until the chapters are loaded. */
class ChapterItem : app.listing2.ListItem
