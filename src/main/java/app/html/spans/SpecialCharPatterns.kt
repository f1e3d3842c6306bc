package app.html.spans

import java.util.regex.Matcher
import java.util.regex.Pattern

/** Named HTML entities that the cleaner leaves in text, and what they stand for. */
object SpecialCharPatterns {
    /** A named entity such as `&amp;` (no whitespace inside). */
    val SPECIAL_CHAR_NO_WHITESPACE: Pattern = Pattern.compile("&[a-zA-Z]+;")

    val replacements: Map<String, String> = mapOf(
        "&nbsp;" to "\u00A0", "&amp;" to "&", "&quot;" to "\"", "&apos;" to "'", "&lt;" to "<",
        "&gt;" to ">", "&laquo;" to "«", "&raquo;" to "»", "&mdash;" to "—", "&ndash;" to "–",
        "&hellip;" to "…", "&copy;" to "©", "&reg;" to "®", "&trade;" to "™", "&sect;" to "§",
        "&deg;" to "°", "&times;" to "×", "&middot;" to "·", "&bull;" to "•"
    )

    /** The text that replaces the matched entity (quoted for appendReplacement); unknown ones stay. */
    fun replacement(matcher: Matcher, replacements: Map<String, String>): String =
        Matcher.quoteReplacement(replacements[matcher.group()] ?: matcher.group())
}
