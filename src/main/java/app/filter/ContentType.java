/*
 * Three comment targets, each with a display label, a lowercase key string and a countable flag
 * that is true only for MANGA and CHAPTER.
 */
package app.filter;

public enum ContentType {

    MANGA("К манге", "manga", true),
    CHAPTER("К главе", "chapter", true),
    COLLECTION("К коллекции", "collection", false);

    public final String label;
    public final String key;
    public final boolean countable;

    ContentType(String label, String key, boolean countable) {
        this.label = label;
        this.key = key;
        this.countable = countable;
    }
}
