package json

import output.JsonSink

/** The adapter that a wrapping [ValueAdapter] hands its reads and writes to. */
interface BaseAdapter {
    fun read(source: JsonSource): Any?

    fun write(writer: JsonSink, value: Any?)
}
