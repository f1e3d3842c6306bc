package comments

/**
 * A comment row as the thread decoration (MarkerDecoration) reads it: its nesting depth, how many
 * thread lines to draw beside it, and whether the lines ignore the row's alpha.
 */
interface IComment {
    fun getDepth(): Int

    fun getLineCount(): Int

    fun ignoresAlpha(): Boolean
}
