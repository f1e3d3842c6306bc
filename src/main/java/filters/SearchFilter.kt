package filters

/** A list filter's text query; null for none. */
interface SearchFilter {
    var query: String?
}
