package shared.ui.basic.components.recyclerview;

/**
 * Click on the load-more footer while it shows the load error ("click to load").
 */
public interface OnLoadMoreErrorClickListener {
    void onLoadMoreErrorClick();
}
