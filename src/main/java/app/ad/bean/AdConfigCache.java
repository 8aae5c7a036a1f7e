package app.ad.bean;

import com.cyvolio.vc.ad.bean.OldAdvertResource;

import app.ad.task.AdPluginTask;
import app.adsdk.config.CacheStatus;

/**
 * A queued ad config of a position together with the ad preloaded for it (the plugin task) and
 * that ad's cache status.
 */
public class AdConfigCache extends AdConfigEntry {
    public CacheStatus status = CacheStatus.Init;
    public AdPluginTask pluginTask;

    /** The config, under the name the cache manager uses. */
    public OldAdvertResource getAdConfig() {
        return advertResource;
    }

    public void setAdConfig(OldAdvertResource adConfig) {
        advertResource = adConfig;
    }

    public AdPluginTask getPlugin() {
        return pluginTask;
    }

    /** Whether the entry is still unused (the ready flag under the cache manager's name). */
    public boolean getValid() {
        return ready;
    }

    public void setValid(boolean valid) {
        ready = valid;
    }

    /** The entry's ad is still unused, under the name the continue dialog uses. */
    public boolean getAvailable() {
        return ready;
    }

    public void setAvailable(boolean available) {
        ready = available;
    }

    /** The load state, under the name the continue dialog uses. */
    public CacheStatus getCacheStatus() {
        return status;
    }

    public void setCacheStatus(CacheStatus cacheStatus) {
        status = cacheStatus;
    }

    /** The config, under the name the continue dialog uses. */
    public OldAdvertResource getAdRes() {
        return advertResource;
    }

    /** The preloaded reward ad, under the name the continue dialog uses. */
    public AdPluginTask getRewardAd() {
        return pluginTask;
    }
}
