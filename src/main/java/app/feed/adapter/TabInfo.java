/*
 * Describes one tab for the pager adapters. The key identifies the tab and its cached fragment,
 * and the factory builds its page. Title and subtitle are display text; the remaining fields are
 * plain state set by callers.
 */
package app.feed.adapter;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

public class TabInfo {

    /**
     * When this is null, the tab adapters show an empty page for the tab.
     */
    public FragmentFactory factory;

    @NonNull
    public String key;

    public CharSequence title;

    public String subtitle;
    public int subtitleId;

    /**
     * 是否被选中的标识
     */
    public boolean selected = false;

    public int tag;

    public int extra;

    public long timestamp;

    @DrawableRes
    public int iconRes = 0;

    public boolean hasSubscript;

    /**
     * Both constructors leave factory null, so the adapters show an empty page until a factory is
     * assigned.
     */
    public TabInfo(@NonNull String key, CharSequence title) {
        this.key = key;
        this.title = title;
    }

    public TabInfo(@NonNull String key, CharSequence title, String subtitle, int subtitleId) {
        this.key = key;
        this.title = title;
        this.subtitle = subtitle;
        this.subtitleId = subtitleId;
    }

}
