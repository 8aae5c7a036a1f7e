/*
 * Keeps at most one Playable holder in a RecyclerView active, judged by visibility at half the
 * screen width. During a scroll it only deactivates the current item once that item is no longer
 * visible. When scrolling goes idle, it keeps a current item that is still visible, or else
 * activates the first visible Playable in layout order that reports itself visible. clearActive
 * releases the current item.
 */
package app.home.feed.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AppUtils;

import com.brinelin.clipstatusvideo.app.StatusApplication;

public class ItemVisibilityScroller {
    public int halfScreenWidth;

    public Playable activeItem;

    public ItemVisibilityScroller() {
        // Computed once at construction from the screen width, so a later change in screen width
        // is not picked up.
        halfScreenWidth = AppUtils.getScreenWidth(StatusApplication.appContext) / 2;
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (activeItem == null) {
            return;
        }
        if(!activeItem.isVisibleAt(halfScreenWidth)) {
            activeItem.setActive(false);
            activeItem = null;
        }
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if(newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager layoutManager =  recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            // GridLayoutManager subclasses LinearLayoutManager and passes this check; a
            // StaggeredGridLayoutManager throws.
            throw new IllegalArgumentException("layoutManager is not LinearLayoutManager!");
        }
        if (activeItem != null) {
            // A still-visible active item stays active, and no search for a new one is made.
            if (activeItem.isVisibleAt(halfScreenWidth)) {
                return;
            }
            activeItem.setActive(false);
            activeItem = null;
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        int firstVisible = manager.findFirstVisibleItemPosition();
        int lastVisible = manager.findLastVisibleItemPosition();
        for (int i = firstVisible; i <= lastVisible; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(i);
            if (holder instanceof Playable) {
                Playable item = (Playable) holder;
                if (item.isVisibleAt(halfScreenWidth)) {
                    item.setActive(true);
                    activeItem = item;
                    // The first qualifying holder in layout order wins, and later ones are left
                    // inactive.
                    break;
                }
            }
        }
    }

    public void clearActive() {
        // Safe to call repeatedly; it does nothing when no item is active.
        if (activeItem != null) {
            activeItem.setActive(false);
            activeItem = null;
        }
    }
}
