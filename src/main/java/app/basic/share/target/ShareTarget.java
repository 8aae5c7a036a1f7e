package app.basic.share.target;

import app.core.share.handler.ShareHandler;

/**
 * One place to share to: an app by package name ("com.whatsapp", ...) or "more" for the system
 * chooser, with its label, icon and the handler that starts the share.
 */
public class ShareTarget {

    public final String id;
    public final String name;
    public int iconRes;
    public ShareHandler handler;
    public boolean visible;
    public boolean facebook;

    public ShareTarget(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
