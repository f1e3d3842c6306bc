/*
 * Two sort directions, each pairing a string resource id for its title with a short key.
 */
package app.filter;

import ru.zenvavo.R;

public enum SortOrder {

    DESCENDING(R.string.sort_desc, "desc"),
    ASCENDING(R.string.sort_asc, "asc");

    public final int titleRes;
    public final String key;

    SortOrder(int titleRes, String key) {
        this.titleRes = titleRes;
        this.key = key;
    }
}
