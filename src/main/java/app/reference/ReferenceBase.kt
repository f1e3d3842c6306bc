package app.reference

/** Base of a reference description; [parse] tells whether the reference is to be parsed. */
open class ReferenceBase(val parse: Boolean)
