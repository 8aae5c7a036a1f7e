/*
 * Sends a signed GET for the coin config through the shared request queue, parses it with
 * RaldadorManager and keeps only the entries whose keys are among the requested types. Every
 * outcome, success or failure, ends in exactly one callback.
 */
package com.brinelin.clipstatusvideo.raldador.adreward;

import com.android.volley.Request;

import java.util.HashMap;

import app.clip.status.coin.data.ConfigItem;
import app.coin.RaldadorManager;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;

/**
 * Reads the settings of the reward-ad tasks (e.g. "54") from the signed-in user's coin config: the
 * callback gets those tasks by id, or null when the config could not be loaded.
 */
public class AdRewardFetcher {

    public interface Callback {
        void onResult(HashMap<String, ConfigItem> rewards);
    }

    public final String tag;

    public AdRewardFetcher(String tag) {
        this.tag = tag;
    }

    public void fetch(final Callback callback, final String... types) {
        NetworkHelper.getRequestClient().add(RaldadorManager.signed(new JsonRequest(Request.Method.GET,
                ApiHost.buildUrl(RaldadorManager.CONFIG_PATH),
                response -> {
                    HashMap<String, ConfigItem> config = RaldadorManager.getInstance().parseConfig(response);
                    // rewards stays null only when the config cannot be parsed, so the caller can
                    // tell a failure from an empty map. A requested type that is not in the config
                    // is left out: asking for "54" and "55" when only "54" exists gives a
                    // one-entry map.
                    HashMap<String, ConfigItem> rewards = null;
                    if (config != null) {
                        rewards = new HashMap<>();
                        for (String type : types) {
                            if (config.containsKey(type)) {
                                rewards.put(type, config.get(type));
                            }
                        }
                    }
                    callback.onResult(rewards);
                },
                error -> callback.onResult(null))));
    }
}
