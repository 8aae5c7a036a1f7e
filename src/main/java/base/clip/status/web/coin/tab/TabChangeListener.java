package base.clip.status.web.coin.tab;

/** Hears the main screen's tab change, with the key of the tab now shown ("home", "coin", ...). */
public interface TabChangeListener {
    void onTabChanged(String tab);
}
