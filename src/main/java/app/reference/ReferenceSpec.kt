/*
 * Pairs a reference string with the parse flag that is passed on to ReferenceBase.
 */
package app.reference

class ReferenceSpec(parse: Boolean, val reference: String): ReferenceBase(parse)
