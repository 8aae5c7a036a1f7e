package app.home.fetch;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.main.tabconfig.HomeTabNetFetcher;

import org.json.JSONObject;

import app.clip.main.home.tabs.TabConfigs;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;

/**
 * Fetches the home tab config (/vclip_config/home_tabs) and hands its tabs to TabConfigs, which
 * keeps them for the home page. A failed fetch leaves the tabs as they are.
 */
public class FetchTask implements Runnable {
    public final HomeTabNetFetcher fetcher;

    public FetchTask(HomeTabNetFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        String url = ApiHost.getUrl("/vclip_config/home_tabs");
        fetcher.addRequest(new JsonRequest(Request.Method.GET, url, (JSONObject json) -> {
            JSONObject data = json.optJSONObject("data");
            if ("success".equals(json.optString("msg")) && data != null) {
                TabConfigs.Holder.INSTANCE.update(data.optJSONArray("tabs"));
            }
        }, error -> { }));
    }
}
