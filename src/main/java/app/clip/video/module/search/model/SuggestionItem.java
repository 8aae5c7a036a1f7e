package app.clip.video.module.search.model;

import app.clip.core.main.search.model.HotWordItem;

/** A hot word as the search page's word list delivers it (SearchNetworkHelper.fetchSuggestions). */
public class SuggestionItem extends HotWordItem {
}
