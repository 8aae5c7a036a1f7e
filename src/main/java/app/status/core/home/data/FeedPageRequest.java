/*
 * Fetches one page of a home feed category and merges it into the fetcher's shared list. load sets
 * up the cursors and queues a GET request on the fetcher, onPage merges a successful reply, and
 * parse turns the JSON into a HomeResponse. Subclasses choose the category and the direction.
 * Network errors and unsuccessful replies still reach the fetcher's notifyListResponse, with a
 * null list.
 */
package app.status.core.home.data;

import analytics.AppUtils;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;

import org.json.JSONObject;

import shared.basic.core.net.request.json.JsonRequest;

/**
 * The work the home feed's load tasks share: one page of /distribute/whatsapp for a category,
 * merged into the fetcher's list (a refresh puts new posts on top, a load-more appends), the
 * cursors and first page kept, and the whole list handed to the fetcher's listener with the mode
 * (0 cached first page, 1 refresh, 2 more).
 */
abstract class FeedPageRequest implements Runnable {
    static final int MODE_CACHE = 0;
    static final int MODE_REFRESH = 1;
    static final int MODE_MORE = 2;

    final HomeNetDataFetcher fetcher;

    FeedPageRequest(HomeNetDataFetcher fetcher) {
        this.fetcher = fetcher;
    }

    /** Forgets the stored cursors, so the next refresh asks for the newest page. */
    static void resetCursors(HomeNetDataFetcher fetcher) {
        // The prefs name ends in the feed's cacheKey, so each feed's cursors are kept apart; -1 is
        // also the default onPage saves when a reply has no cursor.
        String name = "cursor_position_name" + fetcher.cacheKey;
        AppUtils.setPrefLong(name, "max_cursor", -1L);
        AppUtils.setPrefLong(name, "min_cursor", -1L);
        fetcher.cursorMax = -1L;
        fetcher.cursorMin = -1L;
        fetcher.resetCursor = true;
    }

    void load(String categoryName, boolean refresh) {
        // Only a refresh of an empty list starts over; every other load keeps the stored cursors
        // and clears a resetCursor flag left by an earlier reset.
        if (refresh && fetcher.resources.isEmpty()) {
            resetCursors(fetcher);
        } else {
            fetcher.resetCursor = false;
        }
        final long startTime = System.currentTimeMillis();
        final int mode = refresh ? MODE_REFRESH : MODE_MORE;
        // refreshCount is static, so it is shared by every fetcher.
        String url = fetcher.buildRequestParams(fetcher.cacheState, categoryName, refresh, false,
                HomeNetDataFetcher.refreshCount);
        fetcher.addRequest(new JsonRequest(Request.Method.GET, url,
                json -> onPage(json, refresh, startTime, mode),
                error -> fetcher.notifyListResponse(null, null, mode)));
    }

    void onPage(JSONObject json, boolean refresh, long startTime, int mode) {
        HomeNetDataFetcher.HomeResponse response = parse(json);
        if (!response.isSuccess()) {
            fetcher.notifyListResponse(response, null, mode);
            return;
        }
        fetcher.applyRequestStartTime(response, startTime);
        if (json.optBoolean("clear_cache")) {
            fetcher.resources.clear();
            fetcher.resetCursor = true;
        }
        if (response.items != null && !response.items.isEmpty()) {
            // Cursors are saved and duplicates dropped only when the page has items, so an empty
            // page leaves the cursors as they were.
            HomeNetDataFetcher.saveCursor(fetcher, json.optLong("max_cursor", -1L), json.optLong("min_cursor", -1L));
            fetcher.removeDuplicates(response, fetcher.resources);
        }
        if (response.items != null) {
            if (refresh) {
                // A refresh inserts at index 0, putting the newest posts above those already
                // shown.
                fetcher.resources.addAll(0, response.items);
            } else {
                fetcher.resources.addAll(response.items);
            }
        }
        if (refresh) {
            HomeNetDataFetcher.refreshCount++;
            // A refresh sets the type to 1 and each load-more adds one, so a refresh followed by
            // two load-mores leaves 3.
            fetcher.setRefreshType(1);
        } else {
            fetcher.setRefreshType(fetcher.getRefreshType() + 1);
        }
        fetcher.cacheState.lastResponseTime = response.timestamp;
        fetcher.saveCacheState(response, fetcher.getRefreshType(), refresh);
        fetcher.itemCount = fetcher.resources.size();
        fetcher.notifyListResponse(response, fetcher.resources, mode);
    }

    static HomeNetDataFetcher.HomeResponse parse(JSONObject json) {
        HomeNetDataFetcher.HomeResponse response = new HomeNetDataFetcher.HomeResponse();
        // A reply without "ret" gets -1 as its result code.
        response.resultCode = json.optInt("ret", -1);
        response.message = json.optString("msg");
        response.timestamp = json.optLong("timestamp");
        return HomeNetDataFetcher.HomeResponse.parseItems(response, json, response.isSuccess());
    }
}
