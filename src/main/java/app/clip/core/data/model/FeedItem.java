package app.clip.core.data.model;

/**
 * One entry of a feed list (the video tab's pages are the detail pager's PostItems), with the
 * view type the list's adapter shows it as.
 */
public interface FeedItem {

    int getViewType();
}
