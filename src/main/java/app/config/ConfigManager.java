package app.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.AppContext;

public class ConfigManager {
    public static ConfigManager instance;

    public AppConfig config;

    /** The remote settings as last saved (preferences "app_config", key "config"); null when none. */
    public JSONObject json;

    /** Reads the saved remote settings again; text that is not a JSON object leaves json null. */
    public void load() {
        Context context = AppContext.getContext();
        String text = context == null ? null
                : context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getString("config", null);
        JSONObject loaded = null;
        if (text != null) {
            try {
                loaded = new JSONObject(text);
            } catch (JSONException e) {
                loaded = null;
            }
        }
        json = loaded;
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
