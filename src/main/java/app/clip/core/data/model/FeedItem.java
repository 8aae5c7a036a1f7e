package app.clip.core.data.model;

/** One entry of a feed list, with the view type the list's adapter shows it as. */
public abstract class FeedItem {

    public abstract int getViewType();
}
