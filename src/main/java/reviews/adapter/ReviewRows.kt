package reviews.adapter

/* The reviews list's header and footer rows that ReviewItemMatcher 1 and 2 tell apart; no list makes them yet. */
internal class HeaderItem : SortField

internal class FooterItem : SortField
