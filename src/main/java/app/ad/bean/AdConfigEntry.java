package app.ad.bean;

import com.cyvolio.vc.ad.bean.OldAdvertResource;

/**
 * An ad config of a position waiting in AdPosCacheMgr's queue: the config, and whether it is still
 * unused (a screen that takes it clears the flag, so the next visit asks for a fresh one).
 */
public class AdConfigEntry {
    public OldAdvertResource advertResource;
    public boolean ready = true;
}
