package app.helpers

/**
 * The app's own one-member text supplier, which the build the sources come from merged under this
 * short name: [arity] is the number its subclass passes, [j] gives the text.
 */
abstract class d_2(val arity: Int) {
    abstract fun j(): String
}
