/*
 * Holds one past search as four public fields. The constructor sets them together, and the
 * matching getters and setters only read or assign them.
 */
package app.core.data.db.entity;

/**
 * One past search: a row of SEARCH_HISTORY (SearchHistoryDao), keyword unique, newest accessTime
 * first when listed.
 */
public class SearchWordItem {
    public Long id;
    /**
     * Nothing here keeps keywords unique; that rule belongs to the table described above.
     */
    public String keyword;
    public String title;
    /**
     * Lists order by accessTime, newest first, so raising this value on a repeated search moves
     * the item to the top.
     */
    public long accessTime;

    public SearchWordItem(Long id, String keyword, String title, long accessTime) {
        this.id = id;
        this.keyword = keyword;
        this.title = title;
        this.accessTime = accessTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }
}
