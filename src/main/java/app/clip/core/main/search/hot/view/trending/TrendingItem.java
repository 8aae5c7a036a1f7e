package app.clip.core.main.search.hot.view.trending;

/**
 * One trending search word: its text, rank (1 is the top, ranks 1 to 12 have a badge), tag
 * ("hot", "new" or "" for none; never null, the rows switch on it), thumbnail, and an optional
 * link with its type that a tap opens instead of searching. The home list reads the text as
 * keyword, the search page as title, the exposure report as content/order/label.
 */
public class TrendingItem {
    public String title;
    public String keyword;
    public int rank;
    public String tag = "";
    public String url;
    public int type;
    public int extra;
    public String imageUrl;
    public String content;
    public int order;
    public String label;

    public String getImageUrl() {
        return imageUrl;
    }
}
