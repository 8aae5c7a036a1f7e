package app.like;

/**
 * The answer to one like or unlike: whether the server took it, which of the two it was, and the
 * post's like count after it (-1 when unknown).
 */
public class LikeResult {
    public final boolean success;
    public final boolean liked;
    public final int likeCount;

    public LikeResult(boolean success, boolean liked, int likeCount) {
        this.success = success;
        this.liked = liked;
        this.likeCount = likeCount;
    }

    public boolean isSuccess() {
        return success;
    }
}
