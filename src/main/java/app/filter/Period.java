/*
 * Three time windows, each pairing a display label with a lowercase key string.
 */
package app.filter;

public enum Period {

    DAY("За день", "day"),
    WEEK("За неделю", "week"),
    MONTH("За месяц", "month");

    public final String label;
    public final String key;

    Period(String label, String key) {
        this.label = label;
        this.key = key;
    }
}
