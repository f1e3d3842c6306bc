/*
 * Enumerates three sections. Each pairs a string resource id and a key string with the MediaType
 * category it maps to.
 */
package collections.ui2;

import app.ui.search.MediaType;

public enum SectionType {
    TITLES(2131952558, "titles", MediaType.MEDIA),
    CHARACTER(2131951781, "character", MediaType.CHARACTER),
    PEOPLE(2131952366, "people", MediaType.PEOPLE);

    public final int titleRes;
    public final String key;
    public final MediaType category;

    /**
     * The constructor takes its arguments in field order, so a new entry lists the resource id,
     * then the key, then the category.
     */
    SectionType(int titleRes, String key, MediaType category) {
        this.titleRes = titleRes;
        this.key = key;
        this.category = category;
    }
}
