package app.editor

/** Supplies a new empty list each time it is invoked. */
internal val arrayListFactory: () -> Any = { ArrayList<Any>() }
