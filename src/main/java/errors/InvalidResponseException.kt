package errors

/** The server answered 200 with a body that is not the JSON expected. */
class InvalidResponseException : Exception("Invalid response")
