package json

import output.JsonSink

/** Reads a value from JSON and writes one back. */
interface ValueAdapter {
    fun read(source: JsonSource): Any?

    fun write(writer: JsonSink, value: Any?)
}
