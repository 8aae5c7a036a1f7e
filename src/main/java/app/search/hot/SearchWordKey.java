package app.search.hot;

/**
 * Key for suggested search words.
 */
public class SearchWordKey {
    public String keyword;
    public int wordId;
    public boolean pinned = false;
    public int position;

    public SearchWordKey(String keyword) {
        this.keyword = keyword;
    }

    /**
     * A wordId of 0 or less never matches by id, so such keys are compared by keyword instead.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The class check is exact, so a subclass instance never equals a SearchWordKey.
        if (o == null || SearchWordKey.class != o.getClass()) {
            return false;
        }
        SearchWordKey that = (SearchWordKey) o;
        boolean equal = false;
        if (wordId > 0 && wordId == that.wordId) {
            return true;
        }
        if (keyword != null && keyword.equals(that.keyword)) {
            return true;
        }
        return equal;
    }
    @Override
    public int hashCode() {
        // Keys may be equal by id or by keyword alone, so no field can feed the hash.
        return 0;
    }
}
