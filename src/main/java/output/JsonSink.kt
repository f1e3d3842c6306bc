package output

/** A JSON writer; [enabled] is the writer option that a wrapping adapter sets after its delegate writes. */
interface JsonSink {
    var enabled: Boolean
}
