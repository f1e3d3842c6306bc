package app.http

/** The HTTP method of an API request; ApiRequests picks the builder call by ordinal, GET is the rest. */
enum class RequestMethod {
    POST,
    DELETE,
    PUT,
    GET
}
