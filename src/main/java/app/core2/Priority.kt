package app.core2

/** The "priority" of a published version, upper-cased; unknown values read as [DEFAULT]. */
enum class Priority {
    DEFAULT,
    HIGH,
}
