package app.like;

import android.text.TextUtils;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.sdk.account.AccountManager;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;

/**
 * The user's likes of posts: a tap likes a post not liked yet and unlikes a liked one, through
 * /counter/add or /counter/del (behavior_type like), as the signed-in user when there is one.
 * What the server took is remembered for the whole app (mLikes, and the posts unliked here), and
 * every registered listener hears of it (media type 2, action 1 like, 0 unlike).
 */
public class LikeManager {
    public static final int MEDIA_TYPE_POST = 2;
    public static final int ACTION_LIKE = 1;
    public static final int ACTION_UNLIKE = 0;

    private static final LikeManager INSTANCE = new LikeManager();

    /** Publish ids liked (and not unliked since) while the app runs. */
    public final List<String> mLikes = new CopyOnWriteArrayList<>();
    /** Publish ids unliked while the app runs, which older copies of a post may still show liked. */
    public final List<String> mUnlikes = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<LikeChangeListener> listeners = new CopyOnWriteArrayList<>();

    public interface Callback {
        void onResult(LikeResult likeResult);
    }

    public static LikeManager getInstance() {
        return INSTANCE;
    }

    public void register(LikeChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(LikeChangeListener listener) {
        listeners.remove(listener);
    }

    public boolean isLiked(PostResource post) {
        String id = post.getPublishId();
        if (mLikes.contains(id)) {
            return true;
        }
        return post.isLiked() && !mUnlikes.contains(id);
    }

    /**
     * Sends the like (or unlike) of post. On success an unlike also takes the post's liked mark
     * and one like off it (a like is counted by the caller). A post without publish id is not
     * sent and gets no answer.
     */
    public void like(PostResource post, String from, Callback callback) {
        final String id = post.getPublishId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        final boolean like = !isLiked(post);
        JSONObject body = new JSONObject();
        try {
            body.put("pub_id", TextUtils.isDigitsOnly(id) ? Long.parseLong(id) : id);
            body.put("behavior_type", "like");
            body.put("from", from);
        } catch (JSONException e) {
            return;
        }
        String url = ApiHost.buildUrl(like ? "/counter/add" : "/counter/del");
        JsonRequest request = new JsonRequest(Request.Method.POST, url, body, response -> {
            if (response.optInt("ret", -1) != 0) {
                deliver(callback, new LikeResult(false, like, -1));
                return;
            }
            JSONObject data = response.optJSONObject("data");
            int count = data == null ? -1 : data.optInt("fav_count", -1);
            if (like) {
                mUnlikes.remove(id);
                if (!mLikes.contains(id)) {
                    mLikes.add(id);
                }
            } else {
                mLikes.remove(id);
                if (!mUnlikes.contains(id)) {
                    mUnlikes.add(id);
                }
                post.setLiked(false);
                post.setLikeCount(count >= 0 ? count : Math.max(0, post.getLikeCount() - 1));
            }
            deliver(callback, new LikeResult(true, like, count));
            for (LikeChangeListener listener : listeners) {
                listener.onLikeChanged(MEDIA_TYPE_POST, id, like ? ACTION_LIKE : ACTION_UNLIKE);
            }
        }, error -> deliver(callback, new LikeResult(false, like, -1)));
        String token = AccountManager.Holder.INSTANCE.getLoginToken();
        if (!TextUtils.isEmpty(token)) {
            request.headers = new HashMap<>();
            request.headers.put("token", token);
        }
        NetworkHelper.getRequestClient().add(request);
    }

    private static void deliver(Callback callback, LikeResult result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
