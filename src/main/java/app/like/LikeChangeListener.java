package app.like;

/**
 * Told by LikeManager when the user likes or unlikes something: the media type (2 a post), its
 * publish id and the action (1 like, 0 unlike).
 */
public interface LikeChangeListener {
    void onLikeChanged(int mediaType, String id, int action);
}
