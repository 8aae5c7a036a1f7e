/*
 * A network helper that stamps every request it adds with one tag so they can be cancelled
 * together. When registered as a lifecycle observer, it cancels those requests and clears pending
 * handler work when the owner is destroyed.
 */
package com.brinelin.clipstatusvideo.resource.net;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.volley.Request;
import shared.basic.core.net.util.NetworkHelper;

public class UiBaseNetDataFetcher extends NetworkHelper implements LifecycleObserver {
    /**
     * Shared by all instances and advanced only when a suffix is requested, e.g. tag "feed"
     * becomes "feed_1" and then "feed_2".
     */
    public static int requestSeq = 0;
    public final String tag;

    public UiBaseNetDataFetcher(String tag, boolean needTagSuffix) {
        if (needTagSuffix) {
            this.tag = tag + "_" + (++requestSeq);
        } else {
            this.tag = tag;
        }
    }

    @Override
    public void addRequest(Request<?> request) {
        request.setTag(tag);
        getRequestClient().add(request);
    }

    public void cancelAll() {
        // Skipped when the tag is empty, so no cancel is issued with an empty tag.
        if (!TextUtils.isEmpty(tag)) {
            cancelAll(tag);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        cancelAll();
        // A null token removes every pending callback and message on mHandler.
        mHandler.removeCallbacksAndMessages(null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }
}
