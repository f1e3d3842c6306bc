package pair

/**
 * Two texts held together, as CollectionFactory's holder kind hands them out (both set to empty
 * strings there).
 */
class PairHolder {
    var first: String? = null
    var second: String? = null
}
