// Stand-in for Facebook Audience Network's NativeAd: reports an impression once bound to views and a click when one of them is clicked.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends NativeAdBase {
    private final List<View> registered = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickViews) {
        unregisterView();
        if (clickViews != null) {
            registered.addAll(clickViews);
        }
        for (View v : registered) {
            v.setOnClickListener(clicked -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
        }
        // The impression fires on the next main-looper turn even when the views are off screen,
        // whereas the real SDK waits until they are seen.
        main.post(() -> {
            if (listener != null && !isAdInvalidated()) {
                listener.onLoggingImpression(this);
            }
        });
    }

    @Override
    public void unregisterView() {
        for (View v : registered) {
            v.setOnClickListener(null);
        }
        registered.clear();
    }
}
