/*
 * Feed item for a comment that keeps the target the comment belongs to and derives a version key
 * from that target once, in the constructor. A media target or a chapter target yields its media's
 * source id, and a keyed target yields its own key. Any other target yields the fixed string "1".
 * getVersion then returns that stored key.
 */
package app.feed;

import java.util.Set;

import org.json.JSONObject;

import ru.zenvavo.client.model.comment.Comment;
import ru.zenvavo.client.model.media.Media;

import app.comment.CommentTarget;
import app.comment.KeyedTarget;
import app.source.ChapterSource;
import app.source.MediaSource;

public final class CommentFeedItem extends ContentKey {

    public final Comment comment;
    public final String key;
    public final CommentTarget source;


    public CommentFeedItem(long updatedAt, JSONObject data, long updatedAt2, Set visibility, Comment comment, CommentTarget type) {
        super(updatedAt, data, updatedAt2, visibility);

        this.comment = comment;
        this.source = type;

        // Fallback for a target of none of the three kinds, including null, since every instanceof
        // test fails on null.
        String value = "1";

        if (type instanceof MediaSource) {
            Media media = ((MediaSource) type).media;
            value = media.getSourceId();
        } else if (type instanceof ChapterSource) {
            Media media = ((ChapterSource) type).media;
            value = media.getSourceId();

        } else if (type instanceof KeyedTarget) {
            value = ((KeyedTarget) type).target.key;
        }

        key = value;

    }

    @Override
    public final String getVersion() {
        return key;
    }
}
