/*
 * Enumerates five sort orders, each pairing a label string resource id with a string value.
 */
package collections.ui2;

public enum SortOrder {
    NEWEST(2131952298, "newest"),
    POPULAR_ALL_TIME(2131952387, "popular"),
    POPULAR_YEAR(2131952390, "popular_year"),
    POPULAR_SEASON(2131952388, "popular_quarter"),
    POPULAR_WEEK(2131952389, "popular_week");

    public final String queryValue;
    public final int labelRes;

    /**
     * Arguments come label first, while the fields are declared value first, so keep the argument
     * order when adding entries.
     */
    SortOrder(int labelRes, String queryValue) {
        this.queryValue = queryValue;
        this.labelRes = labelRes;
    }
}
