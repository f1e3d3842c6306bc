package json

/** A stream of JSON tokens that an adapter reads a value from. */
interface JsonSource
