package app.state

/** A boolean flag held by reference, so a listener and its screen read and set the same value. */
class BooleanRef(@JvmField var element: Boolean)
