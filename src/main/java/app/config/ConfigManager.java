package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.base.AppContext;
import app.clip.core.abtest.AbTestConfig;
import app.clip.status.config.ConsumerGuidanceConfig;
import app.remote.RemoteConfigManager;
import base.clip.status.language.LanguageDialogConfig;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;

public class ConfigManager {
    public static ConfigManager instance;

    /** The app's remote settings (/vclip_config/app_config): their JSON answer. */
    public static final String PATH = "/vclip_config/app_config";

    public AppConfig config;

    /** The remote settings as last saved (preferences "app_config", key "config"); null when none. */
    public JSONObject json;

    /**
     * Fills the remote settings from the copy saved at the last load, then asks the server for
     * them: a successful answer fills them again and is saved for the next start. A failed request
     * keeps what the saved copy gave.
     */
    public void load() {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        String text = prefs.getString("config", null);
        JSONObject loaded = null;
        if (text != null) {
            try {
                loaded = new JSONObject(text);
            } catch (JSONException e) {
                loaded = null;
            }
        }
        json = loaded;
        if (loaded != null) {
            apply(loaded);
        }
        NetworkHelper.getRequestClient().add(new JsonRequest(Request.Method.GET, ApiHost.buildUrl(PATH), response -> {
            JSONObject data = response.optJSONObject("data");
            if (response.optInt("ret", -1) == 0 && data != null) {
                prefs.edit().putString("config", data.toString()).apply();
                apply(data);
            }
        }, error -> { }));
    }

    /**
     * Fills AppConfig and RemoteConfigManager from the settings: each part from its object, a part
     * they lack back to its default. Parts others hold on to (the share settings) are filled in place.
     * The user's test groups ("ab_test") are stored where LanguageDialogConfig and AbTestConfig read them.
     */
    public void apply(JSONObject settings) {
        json = settings;
        app.clip.core.config.AppConfig target = app.clip.core.config.AppConfig.getInstance();
        JSONObject invite = settings.optJSONObject("invite");
        target.invite = invite == null ? null : new app.clip.core.config.AppConfig.InviteConfig();
        if (invite != null) {
            target.invite.url = invite.optString("url");
        }
        target.luckyTab.enabled = part(settings, "lucky_tab").optBoolean("enabled");
        ConsumerGuidanceConfig guidance = new ConsumerGuidanceConfig();
        guidance.parseFrom(part(settings, "consumer_guidance"));
        target.consumerGuidance = guidance;
        target.coinConfig.mUrl = part(settings, "coin").optString("m_url");
        JSONArray types = part(settings, "push").optJSONArray("push_types");
        List<String> pushTypes = new ArrayList<>();
        for (int i = 0; types != null && i < types.length(); i++) {
            pushTypes.add(types.optString(i));
        }
        target.pushConfig.pushTypes = pushTypes;
        JSONObject raldador = part(settings, "raldador");
        target.raldadorConfig.enabled = raldador.optBoolean("enabled");
        target.raldadorConfig.coinNumber = raldador.optInt("coin_number");
        JSONObject share = part(settings, "share");
        target.shareConfig.appKey = share.optString("app_key");
        target.shareConfig.channel = share.optString("channel");
        target.shareConfig.content = share.optString("content");
        JSONObject gambling = part(settings, "gambling");
        target.gamblingConfig.cardUrl = gambling.optString("card_url");
        target.gamblingConfig.rewardUrl = gambling.optString("reward_url");
        JSONObject rewardAd = part(settings, "raldador_reward_ad");
        RemoteConfigManager.RaldadorRewardAdConfig ad = RemoteConfigManager.getInstance().raldadorRewardAdConfig;
        ad.iconUrl = rewardAd.optString("icon_url");
        ad.buttonText = rewardAd.optString("button_text");
        ad.countDown = rewardAd.has("count_down") ? rewardAd.optInt("count_down") : null;
        JSONObject abTest = part(settings, "ab_test");
        LanguageDialogConfig.Holder.INSTANCE.setGroup(abTest.optString("language_dialog_group"));
        AbTestConfig.Holder.INSTANCE.save(abTest);
    }

    private static JSONObject part(JSONObject settings, String name) {
        JSONObject part = settings.optJSONObject(name);
        return part == null ? new JSONObject() : part;
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }
}
