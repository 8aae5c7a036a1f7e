package app.video.tab.reward.net;

import com.brinelin.clipstatusvideo.resource.module.PostResource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the video tab's feed (/distribute/whatsapp/videos): the answer's code and message,
 * the posts of its data array (entries that don't parse are skipped), and the whole answer as
 * extra, which a refresh keeps as the cached first page.
 */
public class ListResult {
    public int code = -1;
    public String message;
    public List<PostResource> posts = new ArrayList<>();
    public JSONObject extra;
    /** Read from the cached first page, not from the server. */
    public boolean fromCache;

    public boolean isSuccess() {
        return code == 0;
    }

    public static ListResult parse(JSONObject response, boolean fromCache) {
        ListResult result = new ListResult();
        result.fromCache = fromCache;
        result.extra = response;
        result.code = response.optInt("ret", response.optInt("code", -1));
        result.message = response.optString("msg");
        JSONArray array = response.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                PostResource post = PostResource.parse(array.optJSONObject(i));
                if (post != null) {
                    result.posts.add(post);
                }
            }
        }
        return result;
    }
}
