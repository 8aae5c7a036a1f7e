package app.clip.core.data.share;

/**
 * A list item that can share what it shows: share(packageName, from) sends it to that app (an
 * empty name opens the system chooser); from is reported with the share.
 */
public interface ShareViewHolder {

    void share(String packageName, String from);
}
