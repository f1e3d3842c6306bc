package app.comment

/** A comment target known only by the site key of what it points at. */
class KeyedTarget(@JvmField val target: Target) : CommentTarget {
    class Target(@JvmField val key: String)
}
