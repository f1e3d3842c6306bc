package checks

/** Accepts or rejects a value. */
interface ValuePredicate<T> {
    fun test(value: T): Boolean
}
