package app.feed;

import java.util.Collections;

import org.json.JSONObject;

public final class TextFeedItem extends ContentKey {
    public final String text;

    public TextFeedItem(long updatedAt, JSONObject data, long updatedAt2, String visibility) {
        // The superclass always gets an empty tag set; the string argument is stored as
        // text.
        super(updatedAt, data, updatedAt2, Collections.emptySet());
        this.text = visibility;

    }
}
