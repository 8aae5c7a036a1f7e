// Stand-in for the Leo ad SDK's in-feed ad settings (held by TheLeoFeedNativeAdHelper, read by no one).
package com.android.impl;

public class LInFeedAdSense {
}
