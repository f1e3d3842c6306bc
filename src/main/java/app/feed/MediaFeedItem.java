/*
 * Feed item wrapping one media object; its version key is read from the media's source id on every
 * call, so a null media fails only when the version is asked for.
 */
package app.feed;

import java.util.Set;

import org.json.JSONObject;

import ru.zenvavo.client.model.media.Media;

public class MediaFeedItem extends ContentKey {
    public final Media media;

    public MediaFeedItem(long id, JSONObject json, long createdAt, Set tags, Media media) {
        super(id, json, createdAt, tags);
        this.media = media;
    }

    @Override
    public final String getVersion() {
        return this.media.getSourceId();
    }
}
