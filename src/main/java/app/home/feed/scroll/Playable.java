/*
 * Item contract ItemVisibilityScroller uses to test visibility and toggle active state.
 */
package app.home.feed.scroll;

public interface Playable {

    boolean isVisibleAt(int visibleRange);
    
    void setActive(boolean active);
}
