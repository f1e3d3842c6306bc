package app.feed;

import org.json.JSONObject;

import app.profile.ProfileCallbacks;

public final class TextFeedItem extends ContentKey {
    public final String text;

    public TextFeedItem(long updatedAt, JSONObject data, long updatedAt2, String visibility) {
        // The superclass always gets ProfileCallbacks.INSTANCE; the string argument is stored as
        // text.
        super(updatedAt, data, updatedAt2, ProfileCallbacks.INSTANCE);
        this.text = visibility;

    }
}
