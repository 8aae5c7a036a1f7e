package app.clip.main.home.search.item;

/**
 * One row of the search page's topic list: type -1 is a group header (data is its SearchWordKey),
 * type 2 the group's topics (data is its SearchTopicInfo).
 */
public class AdapterItem {
    public final int type;
    public final Object data;

    public AdapterItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
