/*
 * Media feed item with an added title string; the version key still comes from the media alone, so
 * the title plays no part in it.
 */
package app.feed;

import java.util.Set;

import org.json.JSONObject;

import ru.zenvavo.client.model.media.Media;

public final class TitledMediaFeedItem extends MediaFeedItem {
    public final String title;

    public TitledMediaFeedItem(long id, JSONObject json, long createdAt, Set tags, Media media, String title) {


        super(id, json, createdAt, tags, media);

        this.title = title;
    }
}
